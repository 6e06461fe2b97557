/*
 * Holds the six attribute ids from schema registration and acts as the factory that builds entity
 * objects reading and writing through those ids.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SmartModeProblemActionEntityGeneratedSchema(
  val actionAttr: Long,
  val availabilityAttr: Long,
  val extendedTitleAttr: Long,
  val orderAttr: Long,
  val smartModeProblemIdAttr: Long,
  val titleAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SmartModeProblemActionEntityGeneratedImpl(eid, initialized, this)
  }
}
