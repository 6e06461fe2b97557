/*
 * Wraps the last-focused-window lookup as a function object whose result may be null.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindowOrNull

internal object LastFocusedWindowProvider : () -> WindowEntity? {
  override fun invoke(): WindowEntity? = lastFocusedWindowOrNull()
}
