// Stand-in for the host editor's API: icons, shown by name.
package fleet.frontend.icons

class IconKey(val name: String)

object IconKeys {
  val reload = IconKey("reload")
  val info = IconKey("info")
  val error = IconKey("error")
  val warning = IconKey("warning")
  val smartMode = IconKey("smartMode")
  val smartModeError = IconKey("smartModeError")

  object FileTypes {
    val gradle = IconKey("gradle")
    val maven = IconKey("maven")
  }
}
