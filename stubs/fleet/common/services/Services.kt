// Stand-in for the host editor's API: document statuses and service lookup.
package fleet.common.services

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.common.topology.ServiceProviderEntity

data class DocumentStatus(val file: FileAddress, val status: String)

class DocumentServiceInfoEntity(val serviceProviderEntity: ServiceProviderEntity, val file: FileAddress, var status: String) : Entity

fun ChangeScope.updateOrCreate(status: DocumentStatus, provider: ServiceProviderEntity) {
  val known = lookup(DocumentServiceInfoEntity::serviceProviderEntity, provider).firstOrNull { it.file == status.file }
  if (known != null) known.status = status.status
  else new(DocumentServiceInfoEntity(provider, status.file, status.status))
}

inline fun <reified T : Any> singleService(editor: EditorEntity): T? = byEntityType(T::class).singleOrNull()
