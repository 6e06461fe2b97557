// Stand-in for the host editor's API: buttons that perform an action or trigger.
package fleet.frontend.ui.components

import noria.NoriaContext
import noria.model.Trigger
import noria.model.performAction

fun NoriaContext.actionButton(trigger: Trigger, text: String, focusable: Boolean = true) =
  clickable(text, "[$text]") { performAction(actionContext, trigger) }

fun NoriaContext.primaryActionButton(trigger: Trigger, text: String, focusable: Boolean = true) =
  actionButton(trigger, text, focusable)
