/*
 * A change-scope callback that closes any open toolbar popup on the window header, if a header was
 * given and still exists. It then runs a shared workspace update that turns smart mode on or off.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.WorkspaceEntity
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowHeaderEntity
import fleet.kernel.shared

class ChangeWindowHeaderUpdate(private val windowHeader: WindowHeaderEntity?,
                               private val workspace: WorkspaceEntity,
                               private val willEnable: Boolean) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The header can be null when the window had none, or it can be deleted before this change
    // runs.
    if (windowHeader != null && exists(windowHeader)) {
      windowHeader.activePopup = MainToolbarPopup.None
    }
    shared(changeScope, SharedWorkspaceUpdate(workspace, willEnable))
  }
}
