package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.singletonOrNull

import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.category
import fleet.plugins.smartMode.common.descriptor
import fleet.plugins.smartMode.common.extendedTitle
import fleet.plugins.smartMode.common.title

import noria.NoriaContext
import noria.model.CommonTrigger
import noria.model.performAction
import noria.scope
import noria.ui.text.Link

internal fun List<SharedProjectRootStatusEntity>.filterIgnored() = filter { it.status != ProjectRootStatus.Ignored }

internal fun projectRoots(labels: Set<String>) = byEntityType(SharedProjectRootStatusEntity::class).filter { labels.contains(it.root.tag.label) }

private fun ProjectRootStatus.isReady(): Boolean {
  return when (this) {
    is ProjectRootStatus.Configuring -> true
    is ProjectRootStatus.Failed -> true
    ProjectRootStatus.Ignored -> true
    ProjectRootStatus.Opening -> false
    ProjectRootStatus.Ready -> true
  }
}

internal fun List<SharedProjectRootStatusEntity>.isReady(): Boolean {
  return all { it.status.isReady() }
}

internal fun getKnownBackendProjectRootTypes(): Set<String> =
  singletonOrNull(SharedSmartModeStateEntity::class)?.projectRootTypes ?: emptySet()

@Composable
internal fun NoriaContext.renderNotification(problem: SmartModeProblemEntity) {

  val problemData = problem.problemData

  val category = problemData.category
  val title = problemData.extendedTitle ?: problemData.title ?: return

  Row {
    Icon(
      when (problem.severity) {
        SmartModeProblemSeverity.Error -> IconKeys.error
        SmartModeProblemSeverity.Warning -> IconKeys.warning
        SmartModeProblemSeverity.Info -> IconKeys.info
      }
    )
    Spacer(Modifier.width(4.dp))

    val renderedTitle = buildThemedAnnotatedString {
      if (category != null) {
        text("${category}:\u00A0", TextStyleKeys.defaultSemiBold)
      }
      text("$title\u00A0\u00A0")
    }

    val relatedActionsList = lookup(SmartModeProblemActionEntity::smartModeProblemId, problem.id)

    Row(modifier = Modifier.weight(1f)) {
      withTooltip(problemData.descriptor) {
        // at most two lines, cut off with an ellipsis
        UiText(
          renderedTitle, style = NoriaParagraphStyle(2, "\u2026"), modifier = Modifier.widthIn(max = 300.dp))
      }

      Spacer(Modifier.width(4.dp))
      Spacer(Modifier.weight(1f))
    }

    if (relatedActionsList.isNotEmpty()) {
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        relatedActionsList.forEachIndexed { index, relatedAction ->
          scope("ActionButton$index") {
            Link(relatedAction.title) {
              performAction(actionContext, CommonTrigger.Cancel)

              performAction(actionContext.put(SmartProblemDataKey, problemData), relatedAction.action)
            }
          }
        }
      }
    }
  }
}
