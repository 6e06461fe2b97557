// Stand-in for the host editor's API: windows, their header popup and dialogs.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.EnumSet
import noria.model.ActionContext
import noria.model.UniqueDataKey

interface ActionOwnerEntity : Entity

interface LayoutEntity : LegacyEntity {
  var focusCounter: Pair<Int, Long>?
  var parent: LayoutEntity?
  var useCounter: Pair<Int, Long>?
}

enum class CloseOn

object ConfirmDialogCommand

interface DialogEntity : LayoutEntity, ActionOwnerEntity {
  var closeOn: EnumSet<CloseOn>
  var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
  var focusPolicy: DialogFocusPolicy
}

// The host puts the dialog being rendered into the context of what it shows.
val DialogDataKey = UniqueDataKey<DialogEntity>("dialog")

enum class MainToolbarPopup { None, SmartMode }

class WindowEntity : Entity {
  val header get() = lookup(WindowHeaderEntity::parent, this).firstOrNull()
}

class WindowHeaderEntity(val parent: WindowEntity) : Entity {
  var activePopup = MainToolbarPopup.None
}

fun ChangeScope.closeDialog(dialog: DialogEntity) = delete(dialog)

@JvmName("closeDialogIn")
fun closeDialog(scope: ChangeScope, dialog: DialogEntity) = scope.closeDialog(dialog)

fun lastFocusedWindowOrNull(): WindowEntity? = byEntityType(WindowEntity::class).lastOrNull()

fun window(entity: WindowEntity) = entity
