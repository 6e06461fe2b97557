/*
 * Decides how the restart action is shown: it is hidden when no DiagnosticsService entity exists,
 * and otherwise gets a callback that starts the restart saga.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.DiagnosticsService
import noria.model.PresenterScope

internal class DynamicRestartCallback(
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    if (byEntityType(DiagnosticsService::class).isEmpty()) presenterScope.hidden = true
    else presenterScope.callback(RestartSagaCallback(pluginScope))
  }
}
