/*
 * Maps every property of OpenSmartModeDialogEntity onto a database attribute. Each getter reads
 * the attribute handle stored in entitySchema through RTget and casts the value to the property's
 * declared type. Each setter writes the new value through RTset. The entity keeps no state of its
 * own, so every read and write goes to the attribute that the schema names.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import kotlinx.coroutines.CompletableDeferred
import noria.model.ActionContext

/**
 * Generic type arguments are erased at runtime, so a cast such as Pair<Int, Long>? only checks for
 * a Pair. A stored value with other element types fails later, where its elements are used.
 */
@Suppress("UNCHECKED_CAST")
public class OpenSmartModeDialogEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: OpenSmartModeDialogEntityGeneratedSchema,
) : BaseEntity(eid, OpenSmartModeDialogEntity::class, initialized), OpenSmartModeDialogEntity {
  /**
   * The cast is to a nullable type, so a null from RTget comes back as null and does not throw.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(entitySchema.focusCounterAttr, value)
    }

  override var parent: LayoutEntity?
    get() = RTget(entitySchema.parentAttr) as LayoutEntity?
    set(value) {
      RTset(entitySchema.parentAttr, value)
    }

  override var useCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(entitySchema.useCounterAttr, value)
    }

  /**
   * The cast is to a non-null type, so it throws if RTget yields null for this attribute.
   */
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(value) {
      RTset(entitySchema.closeOnAttr, value)
    }

  /**
   * The stored value is a suspend lambda with an ActionContext receiver. Callers invoke it to
   * produce a ConfirmDialogCommand.
   */
  override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get() = RTget(entitySchema.defaultActionAttr) as (suspend ActionContext.() -> ConfirmDialogCommand)?
    set(value) {
      RTset(entitySchema.defaultActionAttr, value)
    }

  override var focusPolicy: DialogFocusPolicy
    get() = RTget(entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(value) {
      RTset(entitySchema.focusPolicyAttr, value)
    }

  /**
   * Holds the CompletableDeferred that carries an OpenSmartModeDialogResult for this dialog.
   */
  override var deferred: CompletableDeferred<OpenSmartModeDialogResult>
    get() = RTget(entitySchema.deferredAttr) as CompletableDeferred<OpenSmartModeDialogResult>
    set(value) {
      RTset(entitySchema.deferredAttr, value)
    }

  override var fileAddress: FileAddress
    get() = RTget(entitySchema.fileAddressAttr) as FileAddress
    set(value) {
      RTset(entitySchema.fileAddressAttr, value)
    }
}
