/*
 * Drives the Smart Mode section of the control center: it flags error problems, derives a progress
 * value from the shared Smart Mode state and the status of backend project roots, and renders a
 * panel with state text, an enable/disable button and a list of problems. The progress getter and
 * the renderer both read the same database entities: the root types in SharedSmartModeStateEntity,
 * SharedProjectRootStatusEntity filtered by those types, and SmartModeProblemEntity. Each render
 * also schedules a side effect that marks new Smart Mode notifications as read through the plugin
 * scope. Problems are drawn by renderNotification, which looks up linked action entities and runs
 * them with the problem data in the action context.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.singletonOrNull

import fleet.api.ProjectRootStatus
import fleet.common.BackendService
import fleet.common.currentWorkspace
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ProgressIndicatorBox
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.components.state
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationState
import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.components.primaryActionButton
import fleet.frontend.ui.controlCenter.ControlCenterProgress
import fleet.frontend.ui.controlCenter.ControlCenterStatusProvider
import fleet.frontend.ui.controlCenter.toProgressState
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.category
import fleet.plugins.smartMode.common.descriptor
import fleet.plugins.smartMode.common.extendedTitle
import fleet.plugins.smartMode.common.restartRequiredRootTag
import fleet.plugins.smartMode.common.stopRequestedRootTag
import fleet.plugins.smartMode.common.title

import noria.NoriaContext
import noria.model.CommonTrigger
import noria.model.FleetActionIds
import noria.model.performAction
import noria.scope
import noria.sideEffect
import noria.ui.text.Link
import noria.ui.withModifier

internal class SmartModeControlCenterStatusProvider : ControlCenterStatusProvider {
  override fun isShown(): Boolean = true

  /**
   * Only Error severity counts here, so warnings and info problems leave this false; it also
   * counts stop-requested errors, unlike haveProblems in render.
   */
  override val hasProblems: Boolean
    get() {
      return byEntityType(SmartModeProblemEntity::class)
        .any { it.severity == SmartModeProblemSeverity.Error }
    }

  /**
   * STARTING and STOPPING are always in progress; RUNNING is Finished only when at least one
   * non-ignored root exists and all of them are ready. For example, RUNNING with roots [Opening,
   * Ready] gives InProgress, and RUNNING with no roots also stays InProgress.
   */
  override val progress: ControlCenterProgress
    get() {
      val smartModeState = smartModeState()
      // Empty when no SharedSmartModeStateEntity exists, which makes projectRoots return nothing.
      val backendProjectRootTypes = getKnownBackendProjectRootTypes()
      val allRoots = projectRoots(backendProjectRootTypes)
      // Ignored roots are dropped before the checks, so an all-ignored project counts as having no
      // roots.
      val roots = allRoots.filterIgnored()

      return when (smartModeState) {
        SmartModeState.STARTING, SmartModeState.STOPPING -> ControlCenterProgress.InProgress
        SmartModeState.RUNNING -> {
          when {
            roots.isNotEmpty() && roots.isReady() -> ControlCenterProgress.Finished
            else -> ControlCenterProgress.InProgress
          }
        }
        // IDLE with no relevant roots counts as Finished; IDLE with any remaining root reports
        // Off.
        SmartModeState.IDLE -> if (roots.isEmpty()) ControlCenterProgress.Finished else ControlCenterProgress.Off
        SmartModeState.OFF -> ControlCenterProgress.Off
      }
    }

  @Composable
  override fun NoriaContext.render() {
    // Nothing at all is rendered while there is no current workspace.
    val currentWorkspace = currentWorkspace() ?: return
    ProgressIndicatorBox(compact = false, padding = 3.dp) { progressIndicator ->
      val smartModeState = smartModeState()
      val backendProjectRootTypes = getKnownBackendProjectRootTypes()
      // Reading progress here repeats the same entity lookups as the getter, so the indicator
      // always matches the progress value.
      progressIndicator.state = progress.toProgressState()

      Column(Modifier.padding(12.dp)) {
        val backendServicesExist = byEntityType(BackendService::class).isNotEmpty()
        val smartModeProblems = byEntityType(SmartModeProblemEntity::class)
        // mapNotNull keeps only problems that carry a restart-required root tag.
        val restartRequiredRootTags = smartModeProblems.mapNotNull { it.problemData.restartRequiredRootTag }
        val stopRequestedProblem = smartModeProblems.firstOrNull { it.problemData.stopRequestedRootTag != null }
        // Errors caused by a requested stop are excluded, so a stop does not turn the state text
        // into "partially on" or show the generic failure message.
        val haveProblems = smartModeProblems.any {
          it.severity == SmartModeProblemSeverity.Error && it.problemData.stopRequestedRootTag == null
        }
        // Controls are offered when backend root types are known or backend services are still
        // present, for example ones about to be stopped.
        val backendServicesExistOrWillBeStopped = backendProjectRootTypes.isNotEmpty() || backendServicesExist

        // IDLE is reported the same as RUNNING; only errors change "on" into "partially on".
        val smartModeStateMessage = "Smart Mode is ${when (smartModeState) {
          SmartModeState.OFF -> "off"
          SmartModeState.RUNNING, SmartModeState.IDLE -> if (haveProblems) "partially on" else "on"
          SmartModeState.STARTING -> "starting…"
          SmartModeState.STOPPING -> "stopping…"
        }}"
        UiText(smartModeStateMessage, styleKey = TextStyleKeys.defaultSemiBold)
        Spacer(Modifier.height(4.dp))
        UiText(
          when {
            // Restart messages take priority over the stop title, which beats the generic error
            // text. One tag gives "X backend restart…", while two tags give "X, Y backends
            // restart…".
            restartRequiredRootTags.isNotEmpty() -> "${restartRequiredRootTags.singleOrNull()?.let { "$it backend" } ?: "${restartRequiredRootTags.joinToString(", ")} backends"} restart is required because some settings were changed"
            stopRequestedProblem?.problemData?.title != null -> stopRequestedProblem.problemData.title!!
            haveProblems -> "Some of Smart Mode functionality didn't start properly"
            else -> "Analyzes code to provide completion, error detection, fixes, and refactorings"
          },
          color = theme[ThemeKeys.textDimmed],
          styleKey = TextStyleKeys.small,
          paragraphStyle = NoriaParagraphStyle.multiline
        )

        // The trust hint appears only while Smart Mode is off in an untrusted workspace that has
        // something to run.
        if (backendServicesExistOrWillBeStopped && smartModeState == SmartModeState.OFF && !currentWorkspace.trusted) {
          Spacer(Modifier.height(8.dp))
          Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(IconKeys.info)
            Spacer(Modifier.width(4.dp))
            UiText("Enable only if you trust the source code", styleKey = TextStyleKeys.small)
          }
        }

        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
          if (backendServicesExistOrWillBeStopped) {
            // The label follows the workspace's smartModeEnabled flag rather than smartModeState;
            // both buttons fire the same toggle action.
            if (currentWorkspace.smartModeEnabled) {
              actionButton(FleetActionIds.ToggleSmartMode.id, "Disable", focusable = false)
            }
            else {
              primaryActionButton(FleetActionIds.ToggleSmartMode.id, "Enable", focusable = false)
            }
          } else {
            Icon(IconKeys.info)
            Spacer(Modifier.width(4.dp))
            UiText("No smart backends to run", styleKey = TextStyleKeys.small)
          }
        }

        val pluginScope = LocalPluginScope.current
        // Because it runs as a render side effect, the notifications are marked read whenever this
        // panel is shown.
        sideEffect {
          markAllSmartModeNotificationsAsRead(pluginScope)
        }

        if (smartModeProblems.isNotEmpty()) {
          Spacer(Modifier.height(12.dp))
          withModifier(Modifier.fillMaxWidth()) {
            horizontalSeparator()
          }
          Spacer(Modifier.height(4.dp))
          // each problem is rendered in its own scope keyed by its index
          smartModeProblems.forEachIndexed { index, problem ->
            scope(index) {
              Spacer(Modifier.height(8.dp))
              renderNotification(problem)
            }
          }
        }
      }
    }
  }

  private fun markAllSmartModeNotificationsAsRead(pluginScope: PluginScope) {
    // Only NEW notifications in the Smart Mode problem category are collected.
    val notReadNotifications = lookup(NotificationEntity::category, SmartModeNotificationProblemCategory.id)
      .filter { notification ->
        notification.state == NotificationState.NEW
      }
    // When nothing is unread, no change is scheduled.
    if (notReadNotifications.isNotEmpty()) {
      pluginScope.changeAsync {
        notReadNotifications.forEach { notification ->
          notification.state = NotificationState.READ
        }
      }
    }
  }
}

/**
 * Keeps every root whose status is not Ignored.
 */
internal fun List<SharedProjectRootStatusEntity>.filterIgnored() = filter { it.status != ProjectRootStatus.Ignored }

/**
 * A root matches when its tag label is one of the given backend root types.
 */
internal fun projectRoots(labels: Set<String>) = byEntityType(SharedProjectRootStatusEntity::class).filter { labels.contains(it.root.tag.label) }

/**
 * Every status except Opening counts as ready, so Failed or Configuring roots still let progress
 * reach Finished.
 */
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

/**
 * Falls back to an empty set when no Smart Mode state singleton exists.
 */
internal fun getKnownBackendProjectRootTypes(): Set<String> =
  singletonOrNull(SharedSmartModeStateEntity::class)?.projectRootTypes ?: emptySet()

@Composable
internal fun NoriaContext.renderNotification(problem: SmartModeProblemEntity) {

  val problemData = problem.problemData

  val category = problemData.category
  // The extended title is preferred over the plain title; a problem with neither renders nothing.
  val title = problemData.extendedTitle ?: problemData.title ?: return

  Row {
    // The icon follows the problem's severity.
    Icon(
      when (problem.severity) {
        SmartModeProblemSeverity.Error -> IconKeys.error
        SmartModeProblemSeverity.Warning -> IconKeys.warning
        SmartModeProblemSeverity.Info -> IconKeys.info
      }
    )
    Spacer(Modifier.width(4.dp))

    // Non-breaking spaces keep the category prefix attached to the title and pad it from the
    // actions.
    val renderedTitle = buildThemedAnnotatedString {
      if (category != null) {
        text("${category}:\u00A0", TextStyleKeys.defaultSemiBold)
      }
      text("$title\u00A0\u00A0")
    }

    // Actions are linked to a problem through their smartModeProblemId field.
    val relatedActionsList = lookup(SmartModeProblemActionEntity::smartModeProblemId, problem.id)

    // The weighted row and its weighted trailing spacer take the leftover width, which pushes the
    // action links to the right edge.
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
              // The Cancel trigger is performed before the problem's own action.
              performAction(actionContext, CommonTrigger.Cancel)

              // The problem data is put into the action context under SmartProblemDataKey, so the
              // invoked action can read which problem it came from.
              performAction(actionContext.put(SmartProblemDataKey, problemData), relatedAction.action)
            }
          }
        }
      }
    }
  }
}
