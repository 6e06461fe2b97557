/*
 * Declares a problem entity: an id compared by value, a three-level severity, and string data in
 * an open map keyed by a marker domain type.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.util.openmap.SerializableOpenMap

interface SmartModeProblemDomain

data class SmartModeProblemId(val id: String)

enum class SmartModeProblemSeverity {
  Error,
  Warning,
  Info
}

interface SmartModeProblemEntity : LegacyEntity {
  var id: SmartModeProblemId
  var severity: SmartModeProblemSeverity
  var problemData: SerializableOpenMap<SmartModeProblemDomain>
}
