// Stand-in for the host editor's API: editor layouts, their followers and auto-import widgets.
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope
import noria.NoriaContext

interface AutoImportWidget {
  fun NoriaContext.autoImportWidget(editor: EditorEntity)
}

class EditorLayoutEntity(val editor: EditorEntity, val document: DocumentEntity) : Entity

class EditorLayoutFollower(val follow: suspend (EditorLayoutEntity) -> Unit)

fun ContributionScope.autoImportWidget(widget: AutoImportWidget) {
  contributions += widget
}

fun ContributionScope.editorLayoutVisibleFollower(follower: suspend (EditorLayoutEntity) -> Unit) {
  contributions += EditorLayoutFollower(follower)
}
