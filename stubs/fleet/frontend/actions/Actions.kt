// Stand-in for the host editor's API: action kinds and their registration.
package fleet.frontend.actions

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.ContributionScope
import noria.model.Action
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.ActionPresentation
import noria.model.Propagate
import noria.model.UniqueDataKey

object FleetDataKeys {
  val window = UniqueDataKey<WindowEntity>("window")
}

val ActionContext.windowEntity: WindowEntity? get() = this[FleetDataKeys.window]

fun ContributionScope.actions(vararg actions: Action) {
  contributions.addAll(actions)
}

fun InternalAction(id: ActionId, name: String, saga: suspend (ActionContext) -> Unit) =
  Action(id, emptySet(), ActionPresentation(name)) { context ->
    saga(context)
    Propagate.STOP
  }

// checked() is handed to perform and presentation as willEnable.
fun ToggleAction(
  id: ActionId,
  name: String,
  perform: suspend (ActionContext, ActionId, Boolean) -> Unit,
  presentation: (ActionContext, ActionId, Boolean) -> ActionPresentation,
  dataSnapshotKeys: Set<UniqueDataKey<*>>,
  checked: () -> Boolean,
) = Action(id, emptySet(), ActionPresentation(name), { presentation(it, id, checked()) }) { context ->
  perform(context, id, checked())
  Propagate.STOP
}
