// Stand-in for the host editor's API: changes, shared changes, durable entity types and waiting on the database.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

private val db get() = DbContext.threadBound.impl

class SharedChangeScope : ChangeScope() {
  override fun <T : Entity> new(entity: T): T = super.new(entity).also { db.shared += it }
}

fun <T> change(block: ChangeScope.() -> T): T = ChangeScope().block().also { db.bump() }

fun <T> ChangeScope.shared(block: SharedChangeScope.() -> T): T = SharedChangeScope().block().also { db.bump() }

@JvmName("sharedIn")
fun <T> shared(scope: ChangeScope, block: SharedChangeScope.() -> T): T = scope.shared(block)

fun PluginScope.saga(block: suspend CoroutineScope.() -> Unit) = launch(block = block)

val Entity.isShared: Boolean get() = this in db.shared

fun Entity.cascadeDelete(dependent: Entity) {
  db.dependents.getOrPut(this) { mutableListOf() } += dependent
}

open class DurableEntityType<T : Entity>(val kclass: KClass<T>, val factory: (EID) -> T)

fun <T : Entity> ChangeScope.new(type: DurableEntityType<T>): T = new(type.factory(db.nextEid()))

suspend fun waitFor(condition: () -> Boolean) {
  db.version.first { condition() }
}

suspend fun <T : Any> waitForNotNull(value: () -> T?): T = db.version.map { value() }.filterNotNull().first()

suspend fun tryWithCondition(condition: () -> Boolean, block: suspend CoroutineScope.() -> Unit) = coroutineScope {
  val job = launch(block = block)
  val watcher = launch {
    waitFor { !condition() }
    job.cancel()
  }
  job.join()
  watcher.cancel()
}

suspend fun withEntities(vararg entities: Entity, block: suspend CoroutineScope.() -> Unit) =
  tryWithCondition({ entities.all { it.exists() } }, block)

suspend inline fun <reified T : Any> launchOnEachEntity(noinline block: suspend (T) -> Unit) =
  each(T::class).collect(block)
