/*
 * Builds the schema for SmartModeProblemActionEntity and returns the factory that later creates
 * its entity objects. It first names the superclasses, then attaches each of the six properties to
 * any attribute that can already be found, then declares all six attributes under fully qualified
 * names. The final lookups turn each attribute into a Long id, and the resulting schema object is
 * passed to every entity it creates.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object SmartModeProblemActionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {

    RTsuperclass(LegacyEntity::class)
    RTsuperclass(SmartModeProblemActionEntity::class)

    val smartModeProblemIdHelper = SmartModeProblemActionEntity::smartModeProblemId
    // The attach step runs only when the lookup returns non-null; a null result skips it without
    // error, so that property gets only its later declaration.
    RTfindAttribute(smartModeProblemIdHelper)?.let { RTaddPropertyToAttribute(it, smartModeProblemIdHelper) }

    val titleHelper = SmartModeProblemActionEntity::title
    RTfindAttribute(titleHelper)?.let { RTaddPropertyToAttribute(it, titleHelper) }

    val extendedTitleHelper = SmartModeProblemActionEntity::extendedTitle
    RTfindAttribute(extendedTitleHelper)?.let { RTaddPropertyToAttribute(it, extendedTitleHelper) }

    val availabilityHelper = SmartModeProblemActionEntity::availability
    RTfindAttribute(availabilityHelper)?.let { RTaddPropertyToAttribute(it, availabilityHelper) }

    val actionHelper = SmartModeProblemActionEntity::action
    RTfindAttribute(actionHelper)?.let {
      RTaddPropertyToAttribute(it, actionHelper)
    }

    val orderHelper = SmartModeProblemActionEntity::order
    RTfindAttribute(orderHelper)?.let { RTaddPropertyToAttribute(it, orderHelper) }

    // Each name joins the interface's qualified name and the property name with a slash. Action,
    // availability, order and title share one flag set; extendedTitle differs by clearing the
    // seventh flag, and smartModeProblemId differs by also setting the third.
    RTdeclareAttribute(actionHelper, "fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity/action", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(availabilityHelper, "fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity/availability", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(extendedTitleHelper, "fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity/extendedTitle", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(orderHelper, "fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity/order", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(smartModeProblemIdHelper, "fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity/smartModeProblemId", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute(titleHelper, "fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity/title", RTSchemaConstructor(false, false, false, false, false, false, true, false))


    // Each lookup is asserted non-null with !!, so an attribute still not found after the
    // declarations throws NullPointerException here instead of producing a schema.
    return SmartModeProblemActionEntityGeneratedSchema(
      actionAttr = RTfindAttribute(actionHelper)!!.toLong(),
      availabilityAttr = RTfindAttribute(availabilityHelper)!!.toLong(),
      extendedTitleAttr = RTfindAttribute(extendedTitleHelper)!!.toLong(),
      orderAttr = RTfindAttribute(orderHelper)!!.toLong(),
      smartModeProblemIdAttr = RTfindAttribute(smartModeProblemIdHelper)!!.toLong(),
      titleAttr = RTfindAttribute(titleHelper)!!.toLong(),
    )
  }
}
