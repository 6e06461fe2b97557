// Stand-in for the host editor's API: a map of values by key for one domain.
package fleet.util.openmap

class SerializableOpenMap<Domain>(private val values: Map<String, String>) {
  operator fun get(key: String): String? = values[key]
}
