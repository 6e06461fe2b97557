package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.plugins.smartMode.common.SmartModeProblemId

import noria.model.Action

interface SmartModeProblemActionEntity : LegacyEntity {
  @Indexed
  var smartModeProblemId: SmartModeProblemId
  var title: String
  var extendedTitle: String?
  var availability: Availability
  var action: Action
  var order: Int
}
