/*
 * Closes a smart-mode dialog inside a database change, and skips the close when the dialog entity
 * no longer exists.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.closeDialog
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog

internal class CloseDialogChange(
  private val dialog: SmartModeActionUnavailableDialog,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    if (dialog.exists()) {
      changeScope.closeDialog(dialog)
    }
  }
}
