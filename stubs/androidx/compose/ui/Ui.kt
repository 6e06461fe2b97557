// Stand-in for the host editor's API, its renderer: a modifier keeps only a tooltip and a click.
package androidx.compose.ui

open class Modifier(val tooltip: String? = null, val onClick: (() -> Unit)? = null) {
  companion object : Modifier()
}

enum class Alignment { CenterVertically }
