// Stand-in for the host editor's API: workspace roots and project roots.
package fleet.common.fs

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.api.getSelfAndParents
import fleet.common.document.DocumentEntity
import fleet.common.topology.ServiceEntity
import fleet.kernel.shared

data class Tag(val label: String, val address: FileAddress)

class WorkspaceRootEntity(val dirAddress: FileAddress) : Entity

class SharedProjectRootEntity(val tag: Tag, var configurators: Set<String>, val singleFile: Boolean) : Entity {
  var active = false
  val fileAddress get() = tag.address
  val id get() = tag

  companion object {
    val fileAddressAttr = Attribute(SharedProjectRootEntity::class, SharedProjectRootEntity::fileAddress)
    val configuratorsAttr = Attribute(SharedProjectRootEntity::class, SharedProjectRootEntity::configurators)
  }
}

class SharedProjectRootStatusEntity(
  val root: SharedProjectRootEntity,
  var status: ProjectRootStatus,
  val projectRootService: ServiceEntity,
) : Entity

fun SharedProjectRootEntity.activate(scope: ChangeScope) {
  active = true
}

fun SharedProjectRootEntity.isActive() = active

val SharedProjectRootEntity.isSingleFile get() = singleFile

fun DocumentEntity.findWorkspaceRootEntity(): WorkspaceRootEntity? =
  byEntityType(WorkspaceRootEntity::class).firstOrNull { it.dirAddress in getSelfAndParents(fileAddress) }

fun ChangeScope.markProjectRoot(
  workspaceRoot: WorkspaceRootEntity?,
  dirAddress: FileAddress,
  backendLabel: String,
  configuratorId: String,
): SharedProjectRootEntity = shared {
  new(SharedProjectRootEntity(Tag(backendLabel, dirAddress), setOf(configuratorId), singleFile = workspaceRoot == null))
}
