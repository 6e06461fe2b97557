// Stand-in for the host editor's API: saving files, reported as a host event.
package fleet.frontend.document

import fleet.host.Host

suspend fun saveAllFiles() {
  Host.events += "all files saved"
}
