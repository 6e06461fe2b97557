/*
 * Suspends while smartModeProblemWorker runs in the given plugin scope.
 */
package fleet.plugins.smartMode.frontend

import fleet.kernel.plugins.PluginScope

suspend fun runSmartModeProblemWorker(pluginScope: PluginScope) {
  smartModeProblemWorker(pluginScope)
}
