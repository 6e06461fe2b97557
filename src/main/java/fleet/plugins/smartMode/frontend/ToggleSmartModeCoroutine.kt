/*
 * Waits for the current workspace and finds the window header whose parent is the action's window.
 * It then applies one database change that closes the header's popup and turns smart mode on or
 * off.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.waitForCurrentWorkspace
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.kernel.change
import noria.model.ActionContext

suspend fun toggleSmartMode(actionContext: ActionContext, willEnable: Boolean) {
  val currentWorkspace = waitForCurrentWorkspace()
  val windowEntity = actionContext.windowEntity
  val matches = lookupImpl(DbContext.threadBound.impl, windowHeaderParentProperty, windowEntity, WindowHeaderEntity::class)
  // At most one header may belong to the window; more than one is an error.
  var windowHeader: WindowHeaderEntity? = null
  // found is tracked on its own because windowHeader starts as null. A second match throws before
  // windowHeader is overwritten, so the message names both matches.
  var found = false
  for (element in matches) {
    if (found) {
      throw IllegalArgumentException("Collection contains more than one matching element: $windowHeader, $element  searched prop $windowHeaderParentProperty and value $windowEntity")
    }
    windowHeader = element
    found = true
  }
  // With no matching header, windowHeader stays null and only the workspace update takes effect.
  change(ChangeWindowHeaderUpdate(windowHeader, currentWorkspace, willEnable))
}
