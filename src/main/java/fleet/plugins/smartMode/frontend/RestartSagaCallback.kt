/*
 * Performing the action starts a saga in the plugin scope that runs invalidateAndRestartServices
 * to invalidate caches and restart services.
 */
package fleet.plugins.smartMode.frontend

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.model.PerformScope
import noria.model.Propagate

internal class RestartSagaCallback(
  private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    pluginScope.saga {
      invalidateAndRestartServices()
    }
    Propagate.STOP
  }
}
