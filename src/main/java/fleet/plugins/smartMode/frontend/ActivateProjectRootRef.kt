/*
 * Keeps a callable reference to activateProjectRoot so it can be passed as a value.
 */
package fleet.plugins.smartMode.frontend

val activateProjectRootRef = ::activateProjectRoot
