/*
 * Reports true only while the shared project-root status entity still exists and its status is
 * anything other than Ignored.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity

class ProjectRootNotIgnored(
  private val statusEntity: SharedProjectRootStatusEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return statusEntity.exists() && statusEntity.status != ProjectRootStatus.Ignored
  }
}
