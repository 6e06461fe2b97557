// Stand-in for the host editor's runtime, for the launcher: one coroutine queue, the plug-in's scope and contributions, actions.
package fleet.host

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.DbContext
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.DialogDataKey
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import noria.model.Action
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.CommonTrigger
import noria.model.Trigger
import kotlin.coroutines.CoroutineContext

// Every coroutine runs here, in order, when the launcher drains the queue.
object QueueDispatcher : CoroutineDispatcher() {
  private val queue = ArrayDeque<Runnable>()

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    queue.addLast(block)
  }

  fun drain() {
    while (queue.isNotEmpty()) queue.removeFirst().run()
  }
}

object Host {
  lateinit var scope: PluginScope
  lateinit var contributions: ContributionScope
  val events = mutableListOf<String>()

  fun start() {
    if (::scope.isInitialized) scope.cancel()
    QueueDispatcher.drain()
    events.clear()
    DbContext.threadBound = DbContext(Db())
    val errors = CoroutineExceptionHandler { _, e -> events += "error: ${e.message}" }
    scope = PluginScope(CoroutineScope(SupervisorJob() + QueueDispatcher + errors))
    contributions = ContributionScope()
  }

  fun perform(context: ActionContext, trigger: Trigger) {
    when (trigger) {
      CommonTrigger.Cancel -> change {
        val dialog = context[DialogDataKey]
        if (dialog != null) closeDialog(dialog) else context.windowEntity?.header?.activePopup = MainToolbarPopup.None
      }
      CommonTrigger.ConfirmDialog -> context[DialogDataKey]?.defaultAction?.let { scope.launch { it(context) } }
      is ActionId -> perform(context, contributions.contributions.filterIsInstance<Action>().first { it.identifier == trigger })
      is Action ->
        if (trigger.dataRequirements.all { context[it] != null } && trigger.present(context) != null) {
          scope.launch { trigger.perform(context) }
        } else {
          events += "${trigger.identifier.id} is unavailable"
        }
    }
  }
}
