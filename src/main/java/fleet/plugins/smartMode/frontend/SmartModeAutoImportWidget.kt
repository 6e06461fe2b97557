/*
 * Wraps a render function so it can serve as an AutoImportWidget.
 */
package fleet.plugins.smartMode.frontend

import fleet.common.document.EditorEntity
import fleet.frontend.editor.AutoImportWidget
import noria.NoriaContext

class SmartModeAutoImportWidget(val render: (NoriaContext, EditorEntity) -> Unit) : AutoImportWidget {
  override fun NoriaContext.autoImportWidget(editor: EditorEntity) {
    // Passes the receiver context as the function's first argument.
    render(this, editor)
  }
}
