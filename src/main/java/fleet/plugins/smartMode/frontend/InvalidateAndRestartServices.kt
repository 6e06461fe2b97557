/*
 * Asks every DiagnosticsService entity to invalidate its caches, collects those answering RESTART,
 * then records that list in a single change.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.BackendRestartNeeded
import fleet.kernel.change
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.invalidateAndRestartServices() {
  val services = byEntityType(DiagnosticsService::class)
  val servicesToRestart = mutableListOf<DiagnosticsService>()
  for (service in services) {
    if (service.invalidateCaches() == BackendRestartNeeded.RESTART) {
      servicesToRestart += service
    }
  }
  // Called even when no service asked for a restart.
  change(RestartServicesChange(servicesToRestart))
}
