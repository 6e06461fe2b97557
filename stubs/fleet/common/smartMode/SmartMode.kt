// Stand-in for the host editor's API: the Smart Mode state the host reports.
package fleet.common.smartMode

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.singletonOrNull

enum class SmartModeState { OFF, STARTING, RUNNING, IDLE, STOPPING }

class SharedSmartModeStateEntity : Entity {
  var state = SmartModeState.OFF
  var projectRootTypes = setOf<String>()
}

fun smartModeState(): SmartModeState = singletonOrNull(SharedSmartModeStateEntity::class)?.state ?: SmartModeState.OFF
