// Stand-in for the host editor's API: one in-memory entity database and its change scope.
package com.jetbrains.rhizomedb

import kotlinx.coroutines.flow.MutableStateFlow
import com.jetbrains.rhizomedb.impl.instantiate
import com.jetbrains.rhizomedb.impl.lookupImpl
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

typealias EID = Int

interface Entity {
  /**
   * Entities added whole through new(entity) keep this identity-hash id here, while the real
   * RhizomeDB gives every entity an id allocated by the database.
   */
  val eid: EID get() = System.identityHashCode(this)
}

interface LegacyEntity : Entity
interface RetractableEntity : Entity

annotation class Indexed

class Db {
  val entities = LinkedHashSet<Entity>()
  val shared = HashSet<Entity>()
  val dependents = HashMap<Entity, MutableList<Entity>>()
  val version = MutableStateFlow(0)
  private var lastEid = 0
  fun nextEid() = ++lastEid
  fun bump() { version.value++ }
}

class DbContext(val impl: Db) {
  companion object {
    var threadBound = DbContext(Db())
  }
}

private val db get() = DbContext.threadBound.impl

class Attribute<E : Any, V>(val kclass: KClass<E>, val property: KProperty1<E, V>)

open class ChangeScope {
  open fun <T : Entity> new(entity: T): T = entity.also { db.entities += it }

  fun <T : Entity> new(kclass: KClass<T>, init: T.() -> Unit): T = new(instantiate(kclass, db.nextEid()).apply(init))

  fun delete(entity: Entity) {
    db.entities -= entity
    db.dependents.remove(entity)?.forEach(::delete)
  }

  @Suppress("UNCHECKED_CAST")
  fun <E : Any, V> add(entity: E, attribute: Attribute<E, Set<V>>, value: V) =
    (attribute.property as KMutableProperty1<E, Set<V>>).set(entity, attribute.property.get(entity) + value)
}

fun <T : Any> byEntityType(kclass: KClass<T>): List<T> = db.entities.filterIsInstance(kclass.java)

fun <T : Any> singletonOrNull(kclass: KClass<T>): T? = byEntityType(kclass).singleOrNull()

inline fun <reified E : Any> lookup(property: KProperty1<E, *>, value: Any?): List<E> =
  lookupImpl(DbContext.threadBound.impl, property, value, E::class)

inline fun <reified E : Any> lookupOne(property: KProperty1<E, *>, value: Any?): E? = lookup(property, value).singleOrNull()

fun <E : Any> entities(attribute: Attribute<E, *>, value: Any?): List<E> = lookupImpl(db, attribute.property, value, attribute.kclass)

fun Entity.exists() = this in db.entities

@JvmName("entityExists")
fun exists(entity: Entity) = entity.exists()
