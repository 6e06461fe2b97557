/*
 * Holds one build system's auto-import entry for a project root, with visibility and an optional
 * import service.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.api.FileAddress
import fleet.common.AutoImportApiService

interface AutoImportEntity : LegacyEntity {
  var buildSystemId: String
  var visible: Boolean
  var projectRootFileAddress: FileAddress
  var autoImportService: AutoImportApiService?
}
