// Stand-in for the host editor's API: file addresses, project root and backend statuses.
package fleet.api

data class FilePath(val components: List<String>) {
  override fun toString() = components.joinToString("/", prefix = "/")
}

data class FileAddress(val path: FilePath) {
  override fun toString() = path.toString()

  companion object {
    fun of(path: String) = FileAddress(FilePath(path.split('/').filter { it.isNotEmpty() }))
  }
}

fun getSelfAndParents(address: FileAddress): Sequence<FileAddress> =
  generateSequence(address) { it.path.components.takeIf { c -> c.isNotEmpty() }?.let { c -> FileAddress(FilePath(c.dropLast(1))) } }

enum class BackendStatus { READY, INDEXING }

enum class BackendRestartNeeded { RESTART, NO_RESTART }

sealed interface ProjectRootStatus {
  data object Opening : ProjectRootStatus
  data object Configuring : ProjectRootStatus
  data object Ready : ProjectRootStatus
  data object Failed : ProjectRootStatus
  data object Ignored : ProjectRootStatus
}

fun isReadyForRequests(status: ProjectRootStatus) = status == ProjectRootStatus.Ready
