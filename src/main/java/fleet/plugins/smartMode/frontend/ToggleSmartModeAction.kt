/*
 * An action handler that launches the smart mode toggle in the given scope without waiting for it,
 * then returns STOP so the action goes no further.
 */
package fleet.plugins.smartMode.frontend

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import noria.model.ActionContext
import noria.model.Propagate

object ToggleSmartModeAction : (CoroutineScope, ActionContext, Boolean) -> Propagate {
  override fun invoke(scope: CoroutineScope, actionContext: ActionContext, willEnable: Boolean): Propagate {
    scope.launch {
      toggleSmartMode(actionContext, willEnable)
    }
    return Propagate.STOP
  }
}
