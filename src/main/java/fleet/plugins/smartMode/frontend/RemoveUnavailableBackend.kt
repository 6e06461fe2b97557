/*
 * Removes one backend service from the unavailable-backends set through an atomic update, and an
 * absent service leaves the set unchanged.
 */
package fleet.plugins.smartMode.frontend

import fleet.common.BackendService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class RemoveUnavailableBackend(
  private val unavailableBackends: MutableStateFlow<Set<BackendService>>,
  private val service: BackendService,
) : () -> Unit {
  override fun invoke() {
    unavailableBackends.update { it - service }
  }
}
