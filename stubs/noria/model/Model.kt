// Stand-in for the host editor's API: actions, triggers and the data an action runs with.
package noria.model

import fleet.frontend.icons.IconKey
import fleet.host.Host

interface Trigger

data class ActionId(val id: String) : Trigger

enum class CommonTrigger : Trigger { Cancel, ConfirmDialog }

enum class Propagate { STOP, CONTINUE }

class UniqueDataKey<T>(name: String)

class ActionContext(private val data: Map<UniqueDataKey<*>, Any?>) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: UniqueDataKey<T>): T? = data[key] as T?

  fun <T> put(key: UniqueDataKey<T>, value: T) = ActionContext(data + (key to value))
}

class ActionPresentation(val name: String, icon: IconKey? = null)

// present answers null while the action is unavailable.
class Action(
  val identifier: ActionId,
  val dataRequirements: Set<UniqueDataKey<*>>,
  val presentation: ActionPresentation,
  val present: (ActionContext) -> ActionPresentation? = { presentation },
  val perform: suspend (ActionContext) -> Propagate,
) : Trigger

object FleetActionIds {
  object ToggleSmartMode {
    val id = ActionId("toggle-smart-mode")
  }
}

class PerformScope

class PresenterScope {
  var hidden = false
  var performer: ((PerformScope) -> Unit)? = null

  fun callback(perform: (PerformScope) -> Unit) {
    performer = perform
  }
}

class Presenter(val present: (PresenterScope) -> Unit)

object ActionBuilder {
  fun dynamic(present: (PresenterScope) -> Unit) = Presenter(present)
}

fun buildAction(id: ActionId, name: String, buildActionDsl: (ActionBuilder) -> Presenter): Action {
  fun present() = PresenterScope().also(buildActionDsl(ActionBuilder).present)
  return Action(id, emptySet(), ActionPresentation(name), { ActionPresentation(name).takeUnless { present().hidden } }) {
    present().performer?.invoke(PerformScope())
    Propagate.STOP
  }
}

fun sagaAction(saga: suspend (ActionContext) -> Unit) = saga

fun performAction(context: ActionContext, trigger: Trigger) = Host.perform(context, trigger)
