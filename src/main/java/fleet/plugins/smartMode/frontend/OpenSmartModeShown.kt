/*
 * Defines a durable database entity type with no attributes beyond its id; the companion registers
 * the class and its constructor.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class OpenSmartModeShown(override val eid: EID) : Entity {
    companion object : DurableEntityType<OpenSmartModeShown>(
        OpenSmartModeShown::class, ::OpenSmartModeShown
    )
}
