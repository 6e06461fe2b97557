/*
 * Exposes a stored entity's six attributes as typed Kotlin properties: each getter reads the
 * attribute id held by the shared schema object through RTget and casts the result, and each
 * setter passes the value straight to RTset under the same id.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.plugins.smartMode.common.SmartModeProblemId

import noria.model.Action

class SmartModeProblemActionEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SmartModeProblemActionEntityGeneratedSchema
) : BaseEntity(eid, SmartModeProblemActionEntity::class, initialized), SmartModeProblemActionEntity {
  override var action: Action
    get() = RTget(entitySchema.actionAttr) as Action
    set(value) = RTset(entitySchema.actionAttr, value)

  override var availability: Availability
    get() = RTget(entitySchema.availabilityAttr) as Availability
    set(value) = RTset(entitySchema.availabilityAttr, value)

  override var extendedTitle: String?
    get() = RTget(entitySchema.extendedTitleAttr) as String?
    set(value) = RTset(entitySchema.extendedTitleAttr, value)

  /**
   * Casts through Number so any boxed numeric value converts; a stored Long 3 yields Int 3, where
   * a direct cast to Int would throw ClassCastException.
   */
  override var order: Int
    get() = (RTget(entitySchema.orderAttr) as Number).toInt()
    set(value) = RTset(entitySchema.orderAttr, value)

  override var smartModeProblemId: SmartModeProblemId
    get() = RTget(entitySchema.smartModeProblemIdAttr) as SmartModeProblemId
    set(value) = RTset(entitySchema.smartModeProblemIdAttr, value)

  override var title: String
    get() = RTget(entitySchema.titleAttr) as String
    set(value) = RTset(entitySchema.titleAttr, value)
}
