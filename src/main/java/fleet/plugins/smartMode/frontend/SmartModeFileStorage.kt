/*
 * Serializable data class holding two file-address sets, smartModeOn and smartModeOff; equality
 * and copy cover both.
 */
package fleet.plugins.smartMode.frontend

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
internal data class SmartModeFileStorage(val smartModeOn: Set<FileAddress>,
                                         val smartModeOff: Set<FileAddress>) {
  companion object {
    /**
     * One shared instance with both sets empty.
     */
    val Empty = SmartModeFileStorage(smartModeOn = emptySet(), smartModeOff = emptySet())
  }
}
