/*
 * Reads a problem's open map as named string fields, each null when its key is absent, and turns
 * the map's root path into a shared project root.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.lookup
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.util.openmap.SerializableOpenMap

/**
 * SmartModeProblemId is a data class, so a problem created with id "importing-required" equals
 * this value.
 */
val importingRequiredSmartModeProblem = SmartModeProblemId("importing-required")
val failedImportSmartModeProblem = SmartModeProblemId("failed-import")

val SerializableOpenMap<SmartModeProblemDomain>.category: String? get() = this["category"]
val SerializableOpenMap<SmartModeProblemDomain>.title: String? get() = this["title"]
val SerializableOpenMap<SmartModeProblemDomain>.extendedTitle: String? get() = this["extendedTitle"]
val SerializableOpenMap<SmartModeProblemDomain>.descriptor: String? get() = this["descriptor"]
val SerializableOpenMap<SmartModeProblemDomain>.restartRequiredRootTag: String? get() = this["restartRequiredRootTag"]
val SerializableOpenMap<SmartModeProblemDomain>.stopRequestedRootTag: String? get() = this["stopRequestedRootTag"]

// the project root a problem is about, by the folder its data names
fun getSharedProjectRoot(problemData: SerializableOpenMap<SmartModeProblemDomain>): SharedProjectRootEntity? =
  problemData["root"]?.let { lookup(SharedProjectRootEntity::fileAddress, FileAddress.of(it)).firstOrNull() }
