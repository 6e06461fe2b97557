/*
 * Adapts rendering of an open-smart-mode dialog entity to a function object taking a context, an
 * entity and a focus requester. It delegates to renderOpenSmartModeDialog on the context.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.ui.focus.FocusRequester
import noria.NoriaContext

object OpenSmartModeDialogRenderer : (NoriaContext, OpenSmartModeDialogEntity, FocusRequester) -> Unit {
  override fun invoke(context: NoriaContext, entity: OpenSmartModeDialogEntity, requester: FocusRequester) {
    context.renderOpenSmartModeDialog(entity)
  }

}
