// Stand-in for the host editor's API: the control center's status providers.
package fleet.frontend.ui.controlCenter

import fleet.kernel.plugins.ContributionScope
import noria.NoriaContext

enum class ControlCenterProgress { InProgress, Finished, Off }

fun ControlCenterProgress.toProgressState() = name

interface ControlCenterStatusProvider {
  fun isShown(): Boolean
  val hasProblems: Boolean
  val progress: ControlCenterProgress
  fun NoriaContext.render()
}

fun ContributionScope.controlCenter(provider: ControlCenterStatusProvider) {
  contributions += provider
}
