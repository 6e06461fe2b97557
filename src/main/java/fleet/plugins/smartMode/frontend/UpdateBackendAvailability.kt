/*
 * Keeps the unavailable-backends set in step with a backend's status: READY removes the service
 * and INDEXING adds it, both inside an atomic update.
 */
package fleet.plugins.smartMode.frontend

import fleet.api.BackendStatus
import fleet.common.BackendService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal suspend fun updateBackendAvailability(
  status: BackendStatus,
  unavailableBackends: MutableStateFlow<Set<BackendService>>,
  service: BackendService,
) {
  unavailableBackends.update { prev ->
    when (status) {
      BackendStatus.READY -> prev - service
      BackendStatus.INDEXING -> prev + service
    }
  }
}
