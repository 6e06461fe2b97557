/*
 * A shared-scope callback that enables or disables smart mode on the workspace, but only if the
 * workspace still exists.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists
import fleet.common.SmartModeInitiationReason
import fleet.common.WorkspaceEntity
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.SmartModeProblemEntity

class SharedWorkspaceUpdate(private val workspace: WorkspaceEntity,
                            private val willEnable: Boolean) : (SharedChangeScope) -> Unit {
  override fun invoke(sharedScope: SharedChangeScope) {
    if (exists(workspace)) {
      if (willEnable) {
        // Enabling marks the workspace trusted before smart mode is started as manually enabled.
        workspace.trusted = true
        workspace.startSmartMode(sharedScope, SmartModeInitiationReason.ManuallyEnabled)
      }
      else {
        workspace.stopSmartMode(sharedScope)
      }
    }
    // Every SmartModeProblemEntity is deleted in both directions, even when the workspace no
    // longer exists.
    byEntityType(SmartModeProblemEntity::class).forEach(sharedScope::delete)
  }
}
