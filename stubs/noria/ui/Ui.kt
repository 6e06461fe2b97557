// Stand-in for the host editor's API, its UI: modifiers other than tooltip and click change nothing in text.
package noria.ui

import androidx.compose.ui.Modifier
import noria.NoriaContext

fun NoriaContext.withModifier(modifier: Modifier, content: () -> Unit) = content()
