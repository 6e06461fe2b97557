/*
 * Registers one reload action for smart-mode problems and attaches it to both the
 * importing-required and the failed-import problems. When run, the action gets the project root
 * from the problem data and finds that root's auto-import entity. It then saves all files and
 * schedules a new import, in a saga on the plugin scope.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.frontend.document.saveAllFiles
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.plugins.smartMode.common.failedImportSmartModeProblem
import fleet.plugins.smartMode.common.getSharedProjectRoot
import fleet.plugins.smartMode.common.importingRequiredSmartModeProblem
import fleet.util.openmap.SerializableOpenMap
import noria.model.ActionId

fun ContributionScope.createReloadProjectFix(pluginScope: PluginScope) {
  val fix = registerSmartModeProblemAction(ActionId("reload-project"), "Reload Project") { _, problemData ->
    val projectRoot = getSharedProjectRoot(problemData) ?: return@registerSmartModeProblemAction

    // Find the single auto-import entity for this project root; more than one match is an error
    val prop = AutoImportEntity::projectRootFileAddress
    val value = projectRoot.fileAddress
    var autoImportEntity: AutoImportEntity? = null
    var found = false
    // If no entity matches, autoImportEntity stays null and the action returns at the service
    // lookup without doing anything.
    for (element in lookupImpl(DbContext.threadBound.impl, prop, value, AutoImportEntity::class)) {
      if (found) {
        throw IllegalArgumentException(
          "Collection contains more than one matching element: $autoImportEntity, $element  searched prop $prop and value $value"
        )
      }
      autoImportEntity = element
      found = true
    }
    val autoImportService = autoImportEntity?.autoImportService ?: return@registerSmartModeProblemAction

    // The saga runs in the plugin scope, after the lookup above has read the current thread's
    // database context.
    pluginScope.saga {
      saveAllFiles()
      autoImportService.scheduleImport()
    }
  }

  // The two entries are the same except for the problem id they attach to.
  new(SmartModeProblemActionEntity::class) {
    availability = Availability.Both
    order = 0
    title = "Reload"
    smartModeProblemId = importingRequiredSmartModeProblem
    action = fix
  }

  new(SmartModeProblemActionEntity::class) {
    availability = Availability.Both
    order = 0
    title = "Reload"
    smartModeProblemId = failedImportSmartModeProblem
    action = fix
  }
}
