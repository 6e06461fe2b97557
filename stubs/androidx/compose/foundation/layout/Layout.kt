// Stand-in for the host editor's API, its renderer: a row is one text line, a column one line per child.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import noria.NoriaContext

object Arrangement {
  fun spacedBy(space: Dp) = this
}

interface RowScope {
  fun Modifier.weight(weight: Float): Modifier = this
}

private object RowScopeInstance : RowScope

fun NoriaContext.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement? = null,
  verticalAlignment: Alignment? = null,
  content: RowScope.() -> Unit,
) = row { RowScopeInstance.content() }

fun NoriaContext.Column(modifier: Modifier = Modifier, content: () -> Unit) = content()

fun Spacer(modifier: Modifier) {}

fun Modifier.padding(all: Dp) = this

fun Modifier.height(height: Dp) = this

fun Modifier.width(width: Dp) = this

fun Modifier.widthIn(max: Dp) = this

fun Modifier.fillMaxWidth() = this
