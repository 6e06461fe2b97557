/*
 * A reference to a window header's parent property, used to look up headers by window.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.layout.WindowHeaderEntity

val windowHeaderParentProperty = WindowHeaderEntity::parent
