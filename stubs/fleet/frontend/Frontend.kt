// Stand-in for the host editor's API: the plug-in's scope in UI code, entity renderers and the local host.
package fleet.frontend

import androidx.compose.ui.focus.FocusRequester
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.host.Host
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import noria.NoriaContext
import kotlin.reflect.KClass

object LocalPluginScope {
  val current: PluginScope get() = Host.scope
}

val localPluginScope get() = LocalPluginScope

class EntityRenderer<T : Entity>(val kclass: KClass<T>, val renderer: () -> (NoriaContext, T, FocusRequester) -> Unit)

fun <T : Entity> ContributionScope.entityRenderer(kclass: KClass<T>, renderer: () -> (NoriaContext, T, FocusRequester) -> Unit) {
  contributions += EntityRenderer(kclass, renderer)
}

class LocalFs(val userHome: FileAddress?)

class LocalHost(val fs: LocalFs)

fun localHost(): LocalHost? = LocalHost(LocalFs(FileAddress.of(System.getProperty("user.home"))))
