package fleet.plugins.smartMode.frontend

import fleet.common.smartMode.SmartModeState
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectDialogState(pair: Pair<SmartModeActionUnavailableDialog, SmartModeState>) {
  val (dialog, state) = pair
  // The dialog is no longer relevant once smart mode is in the state it was asking for
  if (state == SmartModeState.RUNNING && dialog.suggestEnablingSmartMode
      || state == SmartModeState.OFF && !dialog.suggestEnablingSmartMode) {
    change(CloseDialogChange(dialog))
  }
}
