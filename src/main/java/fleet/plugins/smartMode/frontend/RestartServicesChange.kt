/*
 * Shares a DiagnosticsRestartMarker holding the services that asked for a restart, inside the
 * change that invalidateAndRestartServices opens.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.plugins.smartMode.common.DiagnosticsService

internal class RestartServicesChange(
  private val servicesToRestart: List<DiagnosticsService>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared(DiagnosticsRestartMarker(servicesToRestart))
  }
}
