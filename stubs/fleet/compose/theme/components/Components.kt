// Stand-in for the host editor's API, its renderer: text, icons, banners and progress, as text lines.
package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.icons.IconKey
import noria.NoriaContext
import noria.model.CommonTrigger
import noria.model.performAction

fun NoriaContext.UiText(
  text: String,
  modifier: Modifier = Modifier,
  styleKey: String? = null,
  color: Color? = null,
  style: NoriaParagraphStyle? = null,
  paragraphStyle: NoriaParagraphStyle? = null,
) = text(text)

fun NoriaContext.Icon(icon: IconKey, modifier: Modifier = Modifier, colors: Map<String, Color> = emptyMap()) = row {
  val onClick = modifier.onClick
  if (onClick != null) clickable(icon.name, "(${icon.name})", onClick) else text("(${icon.name})")
  modifier.tooltip?.let { text("[tooltip: $it]") }
}

fun NoriaContext.withTooltip(tooltip: String?, content: () -> Unit) = row {
  content()
  tooltip?.let { text("[tooltip: $it]") }
}

fun NoriaContext.horizontalSeparator() = text("----")

class ThemedAnnotatedStringBuilder {
  internal val builder = StringBuilder()

  fun text(text: String, styleKey: String? = null) {
    builder.append(text)
  }
}

fun buildThemedAnnotatedString(build: ThemedAnnotatedStringBuilder.() -> Unit) =
  ThemedAnnotatedStringBuilder().apply(build).builder.toString()

enum class BannerStyle { PRIMARY }

val bannerShape = RoundedCornerShape(8.dp)

fun NoriaContext.Banner(
  modifier: Modifier,
  message: String,
  style: BannerStyle,
  icon: IconKey,
  actions: () -> Unit,
  showCloseButton: Boolean,
) = row {
  Icon(icon)
  text(message)
  actions()
  if (showCloseButton) clickable("Close", "[Close]") { performAction(actionContext, CommonTrigger.Cancel) }
}

class ProgressIndicator {
  internal var shownState: String? = null
}

var ProgressIndicator.state: String?
  get() = shownState
  set(value) {
    shownState = value
  }

fun NoriaContext.ProgressIndicatorBox(compact: Boolean, padding: Dp, content: (ProgressIndicator) -> Unit) {
  val indicator = ProgressIndicator()
  content(indicator)
  text("progress: ${indicator.state}")
}
