/*
 * Action handler that opens the smart mode dialog starting from the local host's user home
 * directory.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.localHost
import fleet.kernel.plugins.PluginScope
import noria.model.ActionContext

internal suspend fun openSmartModeDialogAction(context: ActionContext, pluginScope: PluginScope) {
  // When localHost() returns null, nothing is shown.
  localHost()?.run {
    showOpenSmartModeDialog(fs.userHome!!, pluginScope)
  }
}
