/*
 * Selects a smart mode popup, a notification, or both as where something is shown.
 */
package fleet.plugins.smartMode.frontend

enum class Availability {
  SmartModePopup,
  Notification,
  Both
}
