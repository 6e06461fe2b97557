// Stand-in for the host editor's API: test mode, set by the system property fleet.testMode.
package fleet.preferences

fun isFleetTestMode() = System.getProperty("fleet.testMode") == "true"
