// Stand-in for the host editor's API: queries, each a set of values read anew on every database version.
package fleet.kernel.rete

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.byEntityType
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class Query<T>(val values: () -> Set<T>)

fun <T : Any> each(kclass: KClass<T>) = Query { byEntityType(kclass).toSet() }

fun <T, R> Query<T>.map(transform: (T) -> R) = Query { values().map(transform).toSet() }

fun <T> Query<T>.filter(predicate: (T) -> Boolean) = Query { values().filter(predicate).toSet() }

fun <T> query(value: () -> T) = Query { setOf(value()) }

// Launches the block for each value that enters the set and cancels it when the value leaves.
suspend fun <T> Query<T>.collect(block: suspend (T) -> Unit) {
  coroutineScope {
    val running = HashMap<T, Job>()
    DbContext.threadBound.impl.version.collect {
      val current = values()
      running.keys.filter { it !in current }.forEach { running.remove(it)!!.cancel() }
      current.filter { it !in running }.forEach { value -> running[value] = launch { block(value) } }
    }
  }
}

suspend fun <T> Query<T>.collectLatest(block: suspend (T) -> Unit) = collect(block)
