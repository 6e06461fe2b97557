// Stand-in for the host editor's API, its renderer: pointer icons.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier

enum class PointerIcon { Hand }

fun Modifier.pointerHoverIcon(icon: PointerIcon) = this
