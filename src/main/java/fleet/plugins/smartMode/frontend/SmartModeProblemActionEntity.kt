/*
 * Declares the database entity for an action offered on a smart mode problem. It also provides a
 * helper that registers a plugin action needing smart mode problem data. The registered action
 * reads that data from the action context, passes it to the caller's perform callback, and always
 * returns CONTINUE.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.util.openmap.SerializableOpenMap

import noria.model.Action
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.ActionPresentation
import noria.model.Propagate
import noria.model.UniqueDataKey

interface SmartModeProblemActionEntity : LegacyEntity {
  /**
   * Indexed so that the actions for a given problem id can be looked up.
   */
  @Indexed
  var smartModeProblemId: SmartModeProblemId
  var title: String
  var extendedTitle: String?
  var availability: Availability
  var action: Action
  var order: Int
}

/**
 * Key that supplies a problem's open-map data, required by every action built through
 * registerSmartModeProblemAction.
 */
val SmartProblemDataKey = UniqueDataKey<SerializableOpenMap<SmartModeProblemDomain>>("fleet.frontend/smartModeProblemData")

inline fun ContributionScope.registerSmartModeProblemAction(
  identifier: ActionId,
  name: String,
  crossinline perform: (ActionContext, SerializableOpenMap<SmartModeProblemDomain>) -> Unit,
): Action {
  val action = Action(
    identifier = identifier,
    dataRequirements = setOf(SmartProblemDataKey),
    presentation = ActionPresentation(name),
    perform = { ctx ->
      // data should be present since requirements are set on the action
      perform(ctx, ctx[SmartProblemDataKey]!!)
      Propagate.CONTINUE
    }
  )
  // The action is contributed to the scope and also returned to the caller.
  actions(action)
  return action
}
