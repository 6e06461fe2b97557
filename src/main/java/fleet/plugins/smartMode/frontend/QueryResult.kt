/*
 * Bundles the shared project roots, the address that triggered a query and an optional ad hoc
 * configurator.
 */
package fleet.plugins.smartMode.frontend

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.smartMode.common.AdhocProjectConfiguratorEntity

data class QueryResult(
  val roots: Set<SharedProjectRootEntity>,
  val triggeredAddress: FileAddress?,
  val adhocProjectConfiguration: AdhocProjectConfiguratorEntity?,
)
