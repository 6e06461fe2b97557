// Stand-in for the host editor's API, its renderer: tooltips.
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier

fun Modifier.tooltip(text: String) = Modifier(text, onClick)
