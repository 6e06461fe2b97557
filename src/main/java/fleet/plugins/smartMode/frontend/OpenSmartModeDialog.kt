/*
 * Asks whether to open a folder in Smart Mode through a dialog entity that holds the folder and a
 * deferred result. The caller suspends until a rendered link completes the deferred, then closes
 * the dialog and, unless the user cancelled, pushes a window header update. A startup helper
 * offers this once, for the user's home.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.common.waitForCurrentWorkspace
import fleet.compose.theme.components.UiText
import fleet.frontend.layout.closeDialog
import fleet.frontend.localHost
import fleet.kernel.change
import fleet.kernel.new
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CompletableDeferred
import noria.NoriaContext
import noria.ui.text.Link

suspend fun showOpenSmartModeDialog(fileAddress: FileAddress, pluginScope: PluginScope): OpenSmartModeDialogResult {
  val dialog = change {
    new(OpenSmartModeDialogEntity::class) {
      this.fileAddress = fileAddress
      deferred = CompletableDeferred()
    }
  }
  val result = dialog.deferred.await()
  change { closeDialog(dialog) }
  if (result != OpenSmartModeDialogResult.Cancel) {
    // The last argument is true for every choice except DumbMode, and Cancel sends no update at
    // all.
    change(ChangeWindowHeaderUpdate(null, waitForCurrentWorkspace(), result != OpenSmartModeDialogResult.DumbMode))
  }
  return result
}

@Composable
internal fun NoriaContext.renderOpenSmartModeDialog(dialog: OpenSmartModeDialogEntity) {
  UiText("Open ${dialog.fileAddress.path} in Smart Mode?")
  Row {
    OpenSmartModeDialogResult.entries.forEach { result ->
      Link(result.name) { dialog.deferred.complete(result) }
    }
  }
}

// Offered once ever: the OpenSmartModeShown it leaves is durable.
suspend fun offerEnableSmartModeOnFirstStartup(pluginScope: PluginScope) {
  if (byEntityType(OpenSmartModeShown::class).isNotEmpty()) return
  // The marker is written before the dialog is shown, so even a cancelled or failed offer counts
  // as made.
  change { new(OpenSmartModeShown) }
  localHost()?.run {
    showOpenSmartModeDialog(fs.userHome!!, pluginScope)
  }
}
