// Stand-in for the host editor's API, its renderer: sizes.
package androidx.compose.ui.unit

typealias Dp = Int

val Int.dp: Dp get() = this
