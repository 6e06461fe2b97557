// Stand-in for the host editor's API, its renderer: the theme's colours by key.
package fleet.compose.theme

import androidx.compose.ui.graphics.Color

object theme {
  operator fun get(key: String) = Color(key)
}
