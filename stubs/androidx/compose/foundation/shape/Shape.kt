// Stand-in for the host editor's API, its renderer: shapes.
package androidx.compose.foundation.shape

import androidx.compose.ui.unit.Dp

class RoundedCornerShape(radius: Dp)
