/*
 * Wraps one smart-mode unavailable-action dialog as a ChangeScope callback that closes that dialog
 * when it is invoked.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.closeDialog
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog

internal class SmartModeDialogCloser(private val dialog: SmartModeActionUnavailableDialog) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    closeDialog(changeScope, dialog)
  }
}
