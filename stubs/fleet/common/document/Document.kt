// Stand-in for the host editor's API: documents and editors.
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress

class EditorEntity : Entity

class DocumentEntity(val fileAddress: FileAddress) : Entity

data class MediaType(val extension: String)

fun getDocumentFileEntity(document: DocumentEntity): DocumentEntity? = document

fun getMediaType(document: DocumentEntity): MediaType? =
  document.fileAddress.path.components.lastOrNull()?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }?.let(::MediaType)
