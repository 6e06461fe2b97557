/*
 * Wraps autoImportWidget as a function object that takes a Noria context and an editor entity,
 * calling it with the context as receiver.
 */
package fleet.plugins.smartMode.frontend

import fleet.common.document.EditorEntity
import noria.NoriaContext

object AutoImportWidgetInvoker : (NoriaContext, EditorEntity) -> Unit {
    override fun invoke(scope: NoriaContext, editor: EditorEntity) {
        with(scope) {
            autoImportWidget(editor)
        }
    }
}
