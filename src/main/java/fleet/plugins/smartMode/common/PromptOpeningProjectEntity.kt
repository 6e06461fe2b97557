/*
 * Entity holding only the configurator id to prompt for.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.LegacyEntity

interface PromptOpeningProjectEntity : LegacyEntity {
  var configuratorId: String
}
