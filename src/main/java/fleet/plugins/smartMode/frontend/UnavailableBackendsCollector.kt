/*
 * Handles one snapshot of the unavailable-backend set. When the set is empty, it queries every
 * SmartModeActionUnavailableDialog entity accepted by SmartModeDialogFilter and closes each one
 * through the dialog collector.
 */
package fleet.plugins.smartMode.frontend

import fleet.common.BackendService
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter

internal suspend fun unavailableBackendsCollector(
  currentUnavailableBackends: Set<BackendService>,
) {
  // Dialogs are only handled while no backend is unavailable
  if (currentUnavailableBackends.isEmpty()) {
    val query = each(SmartModeActionUnavailableDialog::class)
      .filter(SmartModeDialogFilter)

    // With a non-empty set this query never runs and the function returns at once.
    query.collect { unavailableDialogCollector(it) }
  }
}
