// Stand-in for the host editor's API: small utilities.
package fleet.util

typealias EnumSet<E> = Set<E>

fun String.capitalizeLocaleAgnostic() = replaceFirstChar { it.uppercaseChar() }
