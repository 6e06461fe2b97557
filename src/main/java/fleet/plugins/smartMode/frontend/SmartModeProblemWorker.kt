/*
 * Turns each Error-severity problem entity into a notification that lasts as long as the problem.
 * For each problem, one change builds the title from the category and title in the problem's data,
 * collects the action entities registered under the problem's id as links, and shows the
 * notification. When the problem is disposed, a separate asynchronous change deletes the
 * notification if it still exists.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.window
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.category
import fleet.plugins.smartMode.common.descriptor
import fleet.plugins.smartMode.common.title
import noria.model.performAction

val SmartModeNotificationProblemCategory: NotificationCategory =
  NotificationCategory(NotificationCategoryId("smartMode"), "Smart Mode")

suspend fun smartModeProblemWorker(pluginScope: PluginScope) {
  launchOnEachEntity<SmartModeProblemEntity> { problem ->
    change {
      // Warning and Info problems get no notification.
      if (problem.severity == SmartModeProblemSeverity.Error) {
        // the notification is sticky unless the Smart Mode popup is already open
        val focusedWindow = lastFocusedWindowOrNull()?.let { window(it) }
        val toolbarPopup = focusedWindow?.header?.activePopup
        val smartModePopupOpened = toolbarPopup == MainToolbarPopup.SmartMode
        val isSticky = !smartModePopupOpened

        val problemData = problem.problemData
        val category = problemData.category
        val title = problemData.title
        val problemTitle = buildString {
          // A non-breaking space follows the colon, so category Gradle and title Build broke give
          // "Gradle:" plus that space plus "Build broke". A missing title falls back to "Smart
          // Mode problem".
          category?.let { append("$it:\u00A0") }
          append(title ?: "Smart Mode problem")
        }
        val description = problemData.descriptor

        // Actions are matched by the id's value, so all problems that share an id show the same
        // links.
        val problemActions = lookupImpl(DbContext.threadBound.impl,
                                        SmartModeProblemActionEntity::smartModeProblemId,
                                        problem.id, SmartModeProblemActionEntity::class)

        val problemNotification =
          showNotification(
            SmartModeNotificationProblemCategory,
            problemTitle,
            NotificationIcon(IconKeys.smartModeError),
            description = description,
            isSticky = isSticky,
            links = problemActions.map { problemAction ->
              NotificationLinkDefault(problemAction.extendedTitle ?: problemAction.title) { _ ->
                performAction(actionContext.put(SmartProblemDataKey, problemData), problemAction.action)
              }
            }
          )

        problem.onDispose(pluginScope) {
          pluginScope.changeAsync {
            // Skips the delete when the notification is already gone.
            if (problemNotification.exists()) {
              delete(problemNotification)
            }
          }
        }
      }
    }
  }
}
