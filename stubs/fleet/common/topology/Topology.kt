// Stand-in for the host editor's API: services and their providers.
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity

class ServiceProviderEntity(val name: String) : Entity {
  override fun toString() = name
}

interface ServiceEntity : Entity {
  val provider: ServiceProviderEntity
}
