/*
 * Matches only dialogs whose suggestEnablingSmartMode flag is false.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.smartMode.SmartModeActionUnavailableDialog

internal val SmartModeDialogFilter: (SmartModeActionUnavailableDialog) -> Boolean = { !it.suggestEnablingSmartMode }
