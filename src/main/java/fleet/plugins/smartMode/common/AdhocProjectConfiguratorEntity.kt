/*
 * Describes an ad hoc configurator registered for one media type, with a backend label, a
 * configurator id and an optional update callback, and finds it by media type.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.common.document.MediaType
import fleet.common.fs.SharedProjectRootEntity

interface AdhocProjectConfiguratorEntity : LegacyEntity {
  var mediaType: MediaType
  var backendLabel: String
  var configuratorId: String
  var updateListener: ((FileAddress, SharedProjectRootEntity) -> Unit)?
}

fun MediaType.getAdhocProjectConfigurator(): AdhocProjectConfiguratorEntity? =
  lookupOne(AdhocProjectConfiguratorEntity::mediaType, this)
