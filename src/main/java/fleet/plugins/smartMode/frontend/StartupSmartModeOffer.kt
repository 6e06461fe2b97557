/*
 * Outside test mode, waits until LastFocusedWindowProvider yields a non-null value, then runs the
 * first-startup smart mode offer.
 */
package fleet.plugins.smartMode.frontend

import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.preferences.isFleetTestMode

suspend fun startupSmartModeOffer(pluginScope: PluginScope) {
  if (isFleetTestMode()) return
  waitForNotNull(LastFocusedWindowProvider)

  offerEnableSmartModeOnFirstStartup(pluginScope)
}
