/*
 * Renders the banner shown when an action cannot run in the current Smart Mode state. While Smart
 * Mode is starting, the banner replaces the dialog's message with a wait notice and drops the
 * enable button. Otherwise it shows the dialog's message and offers enabling only if the dialog
 * asks for it.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.bannerShape
import fleet.compose.theme.layout.topDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.ui.components.primaryActionButton
import noria.NoriaContext
import noria.model.CommonTrigger

@Composable
internal fun NoriaContext.smartModeActionUnavailableDialog(dialog: SmartModeActionUnavailableDialog) {
  val state = smartModeState()
  Banner(modifier = Modifier.topDialog(shape = bannerShape),
         message = if (state == SmartModeState.STARTING) "Please wait for Smart Mode to start"
         else dialog.message,
         style = BannerStyle.PRIMARY,
         icon = IconKeys.smartMode,
         actions = {
           if (state != SmartModeState.STARTING && dialog.suggestEnablingSmartMode) {
             // The button fires the confirm trigger, so enabling goes through the dialog's confirm
             // handling and not through a handler of its own.
             primaryActionButton(CommonTrigger.ConfirmDialog, "Enable Smart Mode")
           }
         },
         showCloseButton = true
  )
}
