// Stand-in for the host editor's API: the workspace and the services that backends offer.
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.singletonOrNull
import fleet.api.BackendStatus
import fleet.common.fs.Tag
import fleet.common.services.DocumentStatus
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.common.smartMode.SmartModeState
import fleet.common.topology.ServiceEntity
import fleet.kernel.SharedChangeScope
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.flow.Flow

enum class SmartModeInitiationReason { ManuallyEnabled }

class WorkspaceEntity : Entity {
  var trusted = false
  var smartModeEnabled = false

  fun startSmartMode(scope: SharedChangeScope, reason: SmartModeInitiationReason) {
    smartModeEnabled = true
    singletonOrNull(SharedSmartModeStateEntity::class)?.state = SmartModeState.RUNNING
  }

  fun stopSmartMode(scope: SharedChangeScope) {
    smartModeEnabled = false
    singletonOrNull(SharedSmartModeStateEntity::class)?.state = SmartModeState.OFF
  }
}

fun currentWorkspace(): WorkspaceEntity? = singletonOrNull(WorkspaceEntity::class)

suspend fun waitForCurrentWorkspace(): WorkspaceEntity = waitForNotNull(::currentWorkspace)

interface AutoImportApiService {
  suspend fun scheduleImport()
}

interface BackendService : ServiceEntity {
  fun subscribeForStatusUpdates(rootId: Tag): Flow<BackendStatus>
}

class DocumentStatusUpdates(private val flow: Flow<DocumentStatus>) {
  fun toFlow() = flow
}

class DocumentStatuses(val initialStatuses: List<DocumentStatus>, val statuses: DocumentStatusUpdates)

interface ProjectRootsHookService : ServiceEntity {
  fun getDocumentStatuses(): DocumentStatuses
}
