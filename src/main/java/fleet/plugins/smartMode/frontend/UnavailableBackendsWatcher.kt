/*
 * Passes each new unavailable-backend set to the collector. collectLatest cancels the previous
 * collector run whenever the set changes, so only the latest set is acted on.
 */
package fleet.plugins.smartMode.frontend

import fleet.common.BackendService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun unavailableBackendsWatcher(unavailableBackends: MutableStateFlow<Set<BackendService>>) {
  unavailableBackends.collectLatest(::unavailableBackendsCollector)
}
