/*
 * Builds the schema for OpenSmartModeDialogEntity. It first declares the entity's supertypes. It
 * then links the attributes inherited from LayoutEntity and DialogEntity to the overriding
 * properties, and declares the two attributes only this entity adds. Finally it looks up all eight
 * attribute handles and packs them into the schema object that the entity implementation reads
 * through.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LayoutEntity

public object OpenSmartModeDialogEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(DialogEntity::class)
    RTsuperclass(OpenSmartModeDialogEntity::class)
    // The ?.let skips linking when the lookup returns null. For deferred and fileAddress, whose
    // declarations come later in this method, the lookup can return null at this point.
    RTfindAttribute(OpenSmartModeDialogEntity::fileAddress)?.let {
      RTaddPropertyToAttribute(it, OpenSmartModeDialogEntity::fileAddress)
    }
    RTfindAttribute(OpenSmartModeDialogEntity::deferred)?.let {
      RTaddPropertyToAttribute(it, OpenSmartModeDialogEntity::deferred)
    }
    // This links the attribute declared on DialogEntity to the override on this entity, so both
    // properties resolve to one attribute.
    RTfindAttribute(DialogEntity::closeOn)?.let {
      RTaddPropertyToAttribute(it, OpenSmartModeDialogEntity::closeOn)
    }
    RTfindAttribute(DialogEntity::defaultAction)?.let {
      RTaddPropertyToAttribute(it, OpenSmartModeDialogEntity::defaultAction)
    }
    RTfindAttribute(LayoutEntity::focusCounter)?.let {
      RTaddPropertyToAttribute(it, OpenSmartModeDialogEntity::focusCounter)
    }
    RTfindAttribute(DialogEntity::focusPolicy)?.let {
      RTaddPropertyToAttribute(it, OpenSmartModeDialogEntity::focusPolicy)
    }
    RTfindAttribute(LayoutEntity::parent)?.let {
      RTaddPropertyToAttribute(it, OpenSmartModeDialogEntity::parent)
    }
    RTfindAttribute(LayoutEntity::useCounter)?.let {
      RTaddPropertyToAttribute(it, OpenSmartModeDialogEntity::useCounter)
    }
    // The name is built from the entity's qualified class name, a slash and the property name. The
    // constructor flags are passed positionally, so their order must be kept.
    RTdeclareAttribute(OpenSmartModeDialogEntity::deferred,
        "fleet.plugins.smartMode.frontend.OpenSmartModeDialogEntity/deferred", RTSchemaConstructor(
        false, false, false, false,
        false, false, true,
        false))
    RTdeclareAttribute(OpenSmartModeDialogEntity::fileAddress,
        "fleet.plugins.smartMode.frontend.OpenSmartModeDialogEntity/fileAddress", RTSchemaConstructor(
        false, false, false, false,
        false, false, true,
        false))
    // Every lookup here runs after the declarations above, so all eight should resolve; a missing
    // one makes !! throw NullPointerException. The argument order must match the schema
    // constructor's parameters: focusCounter, parent, useCounter, closeOn, defaultAction,
    // focusPolicy, deferred, fileAddress.
    return OpenSmartModeDialogEntityGeneratedSchema(
        RTfindAttribute(LayoutEntity::focusCounter)!!,
        RTfindAttribute(LayoutEntity::parent)!!,
        RTfindAttribute(LayoutEntity::useCounter)!!,
        RTfindAttribute(DialogEntity::closeOn)!!,
        RTfindAttribute(DialogEntity::defaultAction)!!,
        RTfindAttribute(DialogEntity::focusPolicy)!!,
        RTfindAttribute(OpenSmartModeDialogEntity::deferred)!!,
        RTfindAttribute(OpenSmartModeDialogEntity::fileAddress)!!
    )
  }
}
