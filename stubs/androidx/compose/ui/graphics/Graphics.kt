// Stand-in for the host editor's API, its renderer: colours by name.
package androidx.compose.ui.graphics

class Color(val name: String) {
  companion object {
    val White = Color("white")
  }
}
