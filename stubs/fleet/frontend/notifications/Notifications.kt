// Stand-in for the host editor's API: notifications.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.frontend.icons.IconKey
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.ContributionScope
import noria.NoriaContext

data class NotificationCategoryId(val id: String)

class NotificationCategory(val id: NotificationCategoryId, name: String)

enum class NotificationState { NEW, READ }

class NotificationIcon(val icon: IconKey)

class NotificationLinkDefault(val text: String, val onClick: NoriaContext.(NotificationEntity) -> Unit)

class NotificationEntity(
  val category: NotificationCategoryId,
  val title: String,
  val icon: NotificationIcon,
  val description: String?,
  val isSticky: Boolean,
  val links: List<NotificationLinkDefault>,
) : Entity {
  var state = NotificationState.NEW
}

fun ChangeScope.showNotification(
  category: NotificationCategory,
  title: String,
  icon: NotificationIcon,
  description: String? = null,
  isSticky: Boolean = false,
  links: List<NotificationLinkDefault> = emptyList(),
) = new(NotificationEntity(category.id, title, icon, description, isSticky, links))

fun ChangeScope.createErrorNotification(text: String, title: String) =
  new(NotificationEntity(NotificationCategoryId("error"), title, NotificationIcon(IconKeys.error), text, false, emptyList()))

fun ContributionScope.notificationCategory(category: NotificationCategory) {
  contributions += category
}
