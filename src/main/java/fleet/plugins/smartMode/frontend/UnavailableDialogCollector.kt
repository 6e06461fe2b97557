/*
 * Closes the given unavailable-action dialog by applying a CloseDialogChange through a kernel
 * change.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.kernel.change

internal suspend fun unavailableDialogCollector(dialog: SmartModeActionUnavailableDialog) {
    change(CloseDialogChange(dialog))
}
