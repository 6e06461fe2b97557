/*
 * Runs the smart mode frontend worker in two parts: a child coroutine runs the load loop, and the
 * calling coroutine watches the set of unavailable backends. Both parts share one state flow.
 */
package fleet.plugins.smartMode.frontend

import fleet.common.BackendService
import fleet.kernel.plugins.PluginScope
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.smartModeWorker(pluginScope: PluginScope) {
  // Starts as an empty set, so dialog handling in the watcher is active until the set gains
  // members.
  val unavailableBackends = MutableStateFlow(setOf<BackendService>())
  val job = launch {
    smartModeLoadLoop(pluginScope, unavailableBackends)
  }
  job.use {
    unavailableBackendsWatcher(unavailableBackends)
  }
}
