// Stand-in for the host editor's API, its UI: links.
package noria.ui.text

import noria.NoriaContext

fun NoriaContext.Link(text: String, onClick: () -> Unit) = clickable(text, "<$text>", onClick)
