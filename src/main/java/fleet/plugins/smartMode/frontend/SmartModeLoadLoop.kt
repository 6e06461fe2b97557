/*
 * For each shared project root status, once its status is ready and its provider has a backend
 * service, this streams that service's status updates for the root into updateBackendAvailability
 * with the shared state. This runs under the ProjectRootNotIgnored condition. When the service is
 * disposed, onDispose runs RemoveUnavailableBackend for it, tied to pluginScope.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.api.isReadyForRequests
import fleet.common.BackendService
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceEntity
import fleet.kernel.launchOnEachEntity
import fleet.kernel.tryWithCondition
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun smartModeLoadLoop(pluginScope: PluginScope, state: MutableStateFlow<Set<BackendService>>) {
  launchOnEachEntity<SharedProjectRootStatusEntity> { status ->
    tryWithCondition(ProjectRootNotIgnored(status)) {
      waitFor { isReadyForRequests(status.status) }
      // Suspends until the lookup finds a BackendService; other service types are skipped, and the
      // cast yields null when none exists.
      val service = waitForNotNull {
        // first backend service registered by the provider of the project root service
        lookupImpl(DbContext.threadBound.impl, ServiceEntity::provider, status.projectRootService.provider, ServiceEntity::class)
          .firstOrNull { it is BackendService } as? BackendService
      }
      val projectRoot = status.root
      withEntities(projectRoot, service) {
        onDispose(service, pluginScope, RemoveUnavailableBackend(state, service))
        // collectLatest cancels handling of an older update once a newer one arrives.
        service.subscribeForStatusUpdates(projectRoot.id).collectLatest { updateBackendAvailability(it, state, service) }
      }
    }
  }
}
