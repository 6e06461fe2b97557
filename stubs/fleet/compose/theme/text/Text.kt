// Stand-in for the host editor's API, its renderer: paragraph styles.
package fleet.compose.theme.text

class NoriaParagraphStyle(maxLines: Int, ellipsis: String) {
  companion object {
    val multiline = NoriaParagraphStyle(Int.MAX_VALUE, "")
  }
}
