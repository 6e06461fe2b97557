/*
 * Dialog entity holding its target file address and a deferred that receives the dialog's result.
 */
package fleet.plugins.smartMode.frontend

import fleet.api.FileAddress
import fleet.frontend.layout.DialogEntity

import kotlinx.coroutines.CompletableDeferred

interface OpenSmartModeDialogEntity : DialogEntity {
  var fileAddress: FileAddress
  var deferred: CompletableDeferred<OpenSmartModeDialogResult>
}
