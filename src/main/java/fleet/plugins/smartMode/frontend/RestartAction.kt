/*
 * Builds the restart action as a dynamic presenter whose visibility and perform callback come from
 * DynamicRestartCallback.
 */
package fleet.plugins.smartMode.frontend

import fleet.kernel.plugins.PluginScope
import noria.model.ActionBuilder
import noria.model.Presenter

internal class RestartAction(
  private val pluginScope: PluginScope,
) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    return actionBuilder.dynamic(DynamicRestartCallback(pluginScope))
  }
}
