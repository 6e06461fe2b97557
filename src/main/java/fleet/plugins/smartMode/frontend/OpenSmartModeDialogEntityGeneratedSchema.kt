/*
 * Generated factory that holds the attribute ids of the dialog entity's fields; create builds an
 * entity implementation over those ids for a given entity id.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class OpenSmartModeDialogEntityGeneratedSchema(
  val focusCounterAttr: Int,
  val parentAttr: Int,
  val useCounterAttr: Int,
  val closeOnAttr: Int,
  val defaultActionAttr: Int,
  val focusPolicyAttr: Int,
  val deferredAttr: Int,
  val fileAddressAttr: Int,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return OpenSmartModeDialogEntityGeneratedImpl(eid, initialized, this)
  }
}
