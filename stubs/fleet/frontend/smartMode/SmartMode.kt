// Stand-in for the host editor's API: the dialogs and requests the host shows for Smart Mode.
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.document.EditorEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.layout.DialogEntity

interface SmartModeActionUnavailableDialog : DialogEntity {
  var message: String
  var suggestEnablingSmartMode: Boolean
}

interface OpenProjectRequestEntity : LegacyEntity {
  var editor: EditorEntity
  var ignored: Boolean
  var configuratorId: String
  var sharedProjectRootEntity: SharedProjectRootEntity
}
