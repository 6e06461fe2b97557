/*
 * Shows a clickable icon asking the user to load a changed build-system project. It appears only
 * while the first AutoImportEntity is marked visible. visibleBuildSystemId feeds both
 * autoImportWidgetVisible and the widget. On click, a saga finds the editor's
 * AutoImportApiService, saves all files and schedules an import, or logs and raises an error
 * notification when no service exists.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.byEntityType

import fleet.common.AutoImportApiService
import fleet.common.document.EditorEntity
import fleet.common.services.singleService
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.document.saveAllFiles
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.kernel.saga
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.util.capitalizeLocaleAgnostic
import fleet.util.logging.KLoggers

import noria.NoriaContext

private val log = KLoggers.logger {}

internal fun autoImportWidgetVisible(): Boolean = visibleBuildSystemId() != null

/**
 * Only the first AutoImportEntity is read. The result is null when there is none, it is hidden, or
 * it has no build system id; lowercasing makes the icon match below case-insensitive.
 */
private fun visibleBuildSystemId(): String? =
  byEntityType(AutoImportEntity::class).firstOrNull()?.takeIf { it.visible }?.buildSystemId?.lowercase()

@Composable
internal fun NoriaContext.autoImportWidget(editor: EditorEntity) {
  // Renders nothing when no visible entity exists.
  val buildSystemId = visibleBuildSystemId() ?: return
  // Any id other than gradle or maven falls back to the reload icon.
  val icon = when (buildSystemId) {
    "gradle" -> IconKeys.FileTypes.gradle
    "maven" -> IconKeys.FileTypes.maven
    else -> IconKeys.reload
  }
  val capitalisedId = buildSystemId.capitalizeLocaleAgnostic()
  // For example the id "maven" gives "Maven project" in the tooltip and error body.
  val project = capitalisedId +" project"
  val errorMessageCaption =  "Import request failed"
  val errorMessageBody = "$project import request failed, try again later."
  val errorMessage = "$project structure has been changed. Load changes to make it work correctly."
  val pluginScope = localPluginScope.current
  Icon(icon,  modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
    .tooltip(errorMessage).onClick {
      pluginScope.saga {
        val autoImportService = singleService<AutoImportApiService>(editor)
        if (autoImportService != null) {
          // Open files are saved before the import is scheduled.
          saveAllFiles()
          autoImportService.scheduleImport()
        } else {
          log.trace { "Unable to locate auto-import service for '${editor}'" }
          change {
            createErrorNotification(errorMessageBody, errorMessageCaption)
          }

        }
      }
    }  .background(theme[ThemeKeys.iconBackgroundCyan],  RoundedCornerShape(4.dp))
    .padding(2.dp), colors = mapOf("icon" to Color.White))
}
