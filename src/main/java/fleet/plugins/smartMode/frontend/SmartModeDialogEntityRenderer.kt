/*
 * Adapts rendering of a SmartModeActionUnavailableDialog entity to a function object taking a
 * Noria context, the entity and a focus requester. It draws through the context's
 * smartModeActionUnavailableDialog call.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import noria.NoriaContext

object SmartModeDialogEntityRenderer : (NoriaContext, SmartModeActionUnavailableDialog, FocusRequester) -> Unit {
  override fun invoke(context: NoriaContext, entity: SmartModeActionUnavailableDialog, requester: FocusRequester) {
    context.smartModeActionUnavailableDialog(entity)
  }

}
