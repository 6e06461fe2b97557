// Stand-in for the host editor's API: loggers; trace messages are not kept.
package fleet.util.logging

class KLogger {
  fun trace(message: () -> String) {}
}

object KLoggers {
  fun logger(owner: () -> Unit) = KLogger()
}
