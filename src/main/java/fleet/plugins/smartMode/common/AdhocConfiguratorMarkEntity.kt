/*
 * Marks configurator ids as ad hoc for a shared project root, storing each mark as a separate
 * entity that points at the root, and answers whether an id already carries a mark.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.lookup
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.kernel.shared

interface AdhocConfiguratorMarkEntity : LegacyEntity {
  var root: SharedProjectRootEntity
  var configuratorId: String
}

fun SharedProjectRootEntity.isAdhocConfiguratorId(configuratorId: String): Boolean =
  lookup(AdhocConfiguratorMarkEntity::root, this).any { it.configuratorId == configuratorId }

fun SharedProjectRootEntity.markSharedProjectRootConfiguratorAsAdhoc(configuratorId: String) {
  if (isAdhocConfiguratorId(configuratorId)) return
  // The root is captured first because inside new's block `this` is the new mark, so `root = this`
  // would point the mark at itself.
  val projectRoot = this
  change {
    shared {
      new(AdhocConfiguratorMarkEntity::class) {
        root = projectRoot
        this.configuratorId = configuratorId
      }
    }
  }
}
