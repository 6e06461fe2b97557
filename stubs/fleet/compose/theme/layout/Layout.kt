// Stand-in for the host editor's API, its renderer: dialog placement.
package fleet.compose.theme.layout

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier

fun Modifier.topDialog(shape: RoundedCornerShape) = this
