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
  var single: Any? = null
  var found = false
  for (element in matches) {
    if (found) {
      val searched = " searched prop $windowHeaderParentProperty and value $windowEntity"
      throw IllegalArgumentException("Collection contains more than one matching element: $single, $element $searched")
    }
    single = element
    found = true
  }
  val windowHeader = single as WindowHeaderEntity?
  change(ChangeWindowHeaderUpdate(windowHeader, currentWorkspace, willEnable))
}
