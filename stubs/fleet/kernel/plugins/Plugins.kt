// Stand-in for the host editor's API: plug-ins, their scope and what they contribute.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.kernel.DurableEntityType
import fleet.kernel.change
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

interface Plugin<T> {
  val key: Key<T>
  fun ContributionScope.load(pluginScope: PluginScope)

  interface Key<T>
}

class PluginScope(scope: CoroutineScope) : CoroutineScope by scope {
  fun changeAsync(block: ChangeScope.() -> Unit) = launch { change(block) }
}

class Worker(name: String, val body: suspend CoroutineScope.() -> Unit)

class ContributionScope : ChangeScope() {
  val contributions = mutableListOf<Any>()

  fun register(type: DurableEntityType<*>) {
    contributions += type
  }
}

fun ContributionScope.worker(name: String = "", body: suspend CoroutineScope.() -> Unit) {
  contributions += Worker(name, body)
}

fun Entity.onDispose(scope: PluginScope, block: () -> Unit) {
  scope.launch {
    waitFor { !exists() }
    block()
  }
}

@JvmName("onDisposeOf")
fun onDispose(entity: Entity, scope: PluginScope, block: () -> Unit) = entity.onDispose(scope, block)
