/*
 * Pairs each smart-mode unavailable dialog with the current smart mode state, so that
 * collectDialogState can decide whether the dialog should close.
 */
package fleet.plugins.smartMode.frontend

import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog

internal object SmartModeDialogStateMapper : (SmartModeActionUnavailableDialog) -> Pair<SmartModeActionUnavailableDialog, SmartModeState> {
  override fun invoke(dialog: SmartModeActionUnavailableDialog): Pair<SmartModeActionUnavailableDialog, SmartModeState> {
    return dialog to smartModeState()
  }
}
