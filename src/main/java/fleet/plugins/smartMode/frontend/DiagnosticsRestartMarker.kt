/*
 * Sets diagnostics services' restartNeeded flag when invoked with a shared change scope.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.exists

import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.DiagnosticsService

internal class DiagnosticsRestartMarker(private val servicesToRestart: List<DiagnosticsService>) : (SharedChangeScope) -> Unit {
    override fun invoke(scope: SharedChangeScope) {
        // Services failing the exists check are skipped, so only entities still in the database
        // get the flag.
        servicesToRestart.filter { it.exists() }.forEach {
            it.restartNeeded = true
        }
    }
}
