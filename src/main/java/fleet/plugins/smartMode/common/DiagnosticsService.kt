/*
 * Service with a restart flag and a suspending cache reset that reports whether a restart is
 * needed.
 */
package fleet.plugins.smartMode.common

import fleet.api.BackendRestartNeeded
import fleet.common.topology.ServiceEntity

interface DiagnosticsService : ServiceEntity {
  var restartNeeded: Boolean
  suspend fun invalidateCaches(): BackendRestartNeeded
}
