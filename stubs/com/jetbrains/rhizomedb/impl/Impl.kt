// Stand-in for the host editor's API: entity instances, generated schemas and lookups.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

abstract class BaseEntity(override val eid: Int, private val entityClass: KClass<*>, initialized: Boolean) : Entity {
  internal val values = HashMap<Int, Any?>()
  override fun toString() = "${entityClass.java.simpleName}#$eid"
}

fun BaseEntity.RTget(attribute: Number): Any? = values[attribute.toInt()]

fun BaseEntity.RTset(attribute: Number, value: Any?) {
  values[attribute.toInt()] = value
}

interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

object SchemaBuilder

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

class RTSchemaConstructor(vararg flags: Boolean)

private val attributeIds = HashMap<String, Int>()

/**
 * Here attribute ids are keyed by property name alone, so same-named properties of different
 * entity types share one id; the real RhizomeDB declares attributes per entity type.
 */
fun RTfindAttribute(property: KProperty<*>): Int? = attributeIds.getOrPut(property.name) { attributeIds.size + 1 }

fun RTaddPropertyToAttribute(attribute: Int, property: KProperty<*>) {}

fun RTdeclareAttribute(property: KProperty<*>, ident: String, schema: RTSchemaConstructor) {}

fun RTsuperclass(kclass: KClass<*>) {}

fun <E : Any> lookupImpl(db: Db, property: KProperty1<E, *>, value: Any?, kclass: KClass<E>): List<E> =
  db.entities.filterIsInstance(kclass.java).filter { property.get(it) == value }

// An entity type with a generated registrar is made by its factory; any other entity interface is a bag of its properties.
fun <T : Entity> instantiate(kclass: KClass<T>, eid: Int): T {
  val registrar = try {
    Class.forName(kclass.java.name + "GeneratedRegistrar").getField("INSTANCE").get(null) as SchemaRegistrar
  } catch (e: ClassNotFoundException) {
    null
  }
  val entity = registrar?.run { SchemaBuilder.registerSchema().create(eid, true) }
    ?: Proxy.newProxyInstance(kclass.java.classLoader, arrayOf(kclass.java), PropertyBag(kclass, eid))
  return kclass.java.cast(entity)
}

private class PropertyBag(private val kclass: KClass<*>, private val eid: Int) : InvocationHandler {
  private val values = HashMap<String, Any?>()

  override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
    "getEid", "hashCode" -> eid
    "equals" -> proxy === args!![0]
    "toString" -> "${kclass.java.simpleName}#$eid"
    else -> if (method.name.startsWith("set")) {
      values[method.name.removePrefix("set")] = args!![0]
      null
    } else values[method.name.removePrefix("get")]
  }
}
