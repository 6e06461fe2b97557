// Stand-in for the host editor's API, its renderer: theme and text style keys.
package fleet.compose.theme.keys

object ThemeKeys {
  const val iconBackgroundCyan = "iconBackgroundCyan"
  const val textDimmed = "textDimmed"
}

object TextStyleKeys {
  const val defaultSemiBold = "defaultSemiBold"
  const val small = "small"
}
