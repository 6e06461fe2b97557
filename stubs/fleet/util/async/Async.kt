// Stand-in for the host editor's API: coroutine utilities.
package fleet.util.async

import kotlinx.coroutines.Job

inline fun <T> Job.use(block: () -> T): T = try {
  block()
} finally {
  cancel()
}
