/*
 * Lists the four outcomes the smart-mode dialog reports, including Cancel.
 */
package fleet.plugins.smartMode.frontend

enum class OpenSmartModeDialogResult {
  SmartMode,
  SmartModeParent,
  DumbMode,
  Cancel
}
