// Stand-in for the host editor's API, its UI: renders to text lines and records what can be clicked, by label.
package noria

import noria.model.ActionContext

class NoriaContext(val actionContext: ActionContext) {
  val lines = mutableListOf<String>()
  val clickables = LinkedHashMap<String, () -> Unit>()
  private var row: MutableList<String>? = null

  fun text(shown: String) {
    row?.add(shown) ?: lines.add(shown)
  }

  fun clickable(label: String, shown: String, onClick: () -> Unit) {
    clickables.putIfAbsent(label, onClick)
    text(shown)
  }

  fun row(content: () -> Unit) {
    if (row != null) return content()
    val parts = mutableListOf<String>()
    row = parts
    content()
    row = null
    if (parts.isNotEmpty()) lines += parts.joinToString(" ")
  }
}

fun NoriaContext.scope(key: Any, content: () -> Unit) = content()

fun NoriaContext.sideEffect(effect: () -> Unit) = effect()
