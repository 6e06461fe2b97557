// Stand-in for the host editor's API: document statuses and service lookup.
package fleet.common.services

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import fleet.api.FileAddress
import fleet.api.getSelfAndParents
import fleet.common.document.EditorEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.frontend.editor.EditorLayoutEntity

data class DocumentStatus(val file: FileAddress, val status: String)

class DocumentServiceInfoEntity(val serviceProviderEntity: ServiceProviderEntity, val file: FileAddress, var status: String) : Entity

fun ChangeScope.updateOrCreate(status: DocumentStatus, provider: ServiceProviderEntity) {
  val known = lookup(DocumentServiceInfoEntity::serviceProviderEntity, provider).firstOrNull { it.file == status.file }
  if (known != null) known.status = status.status
  else new(DocumentServiceInfoEntity(provider, status.file, status.status))
}

// The service of type T from the provider of a project root that holds the editor's file.
inline fun <reified T : Any> singleService(editor: EditorEntity): T? {
  val file = lookup(EditorLayoutEntity::editor, editor).firstOrNull()?.document?.fileAddress ?: return null
  val providers = byEntityType(SharedProjectRootStatusEntity::class)
    .filter { it.root.fileAddress in getSelfAndParents(file) }
    .map { it.projectRootService.provider }
  return byEntityType(T::class).singleOrNull { it is ServiceEntity && it.provider in providers }
}
