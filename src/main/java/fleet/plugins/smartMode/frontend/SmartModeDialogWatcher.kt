/*
 * Watches each SmartModeActionUnavailableDialog, pairs it with the smart mode state, and passes
 * the latest pair to collectDialogState, which may close it.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.watchSmartModeDialogs() {
  each(SmartModeActionUnavailableDialog::class)
    .map(SmartModeDialogStateMapper)
    .collectLatest(::collectDialogState)
}
