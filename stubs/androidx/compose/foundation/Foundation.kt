// Stand-in for the host editor's API, its renderer: backgrounds and clicks.
package androidx.compose.foundation

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

fun Modifier.background(color: Color, shape: RoundedCornerShape) = this

fun Modifier.onClick(onClick: () -> Unit) = Modifier(tooltip, onClick)
