/*
 * Registers the smart mode plugin's contributions when it loads: background workers, entity
 * renderers, actions, a control center provider, a notification category, an auto-import widget
 * and a settings registrar. Several workers and actions are given the same pluginScope passed to
 * load. One worker mirrors document statuses from project roots hook services into
 * DocumentServiceInfoEntity records. For each service, it first writes a snapshot inside one
 * change, then applies a stream of updates.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup

import fleet.common.ProjectRootsHookService
import fleet.common.currentWorkspace
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.updateOrCreate
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.ToggleAction
import fleet.frontend.actions.actions
import fleet.frontend.editor.autoImportWidget
import fleet.frontend.editor.editorLayoutVisibleFollower
import fleet.frontend.entityRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.settings.settings
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.ui.controlCenter.controlCenter
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

import noria.model.ActionId
import noria.model.ActionPresentation
import noria.model.FleetActionIds
import noria.model.buildAction
import noria.model.sagaAction

/**
 * The plugin is identified by its Companion object, which serves as its Plugin.Key; load takes no
 * state of its own.
 */
class SmartModePlugin : Plugin<Unit> {
    override fun ContributionScope.load(pluginScope: PluginScope) {
        register(OpenSmartModeShown)

        // Mirror the document statuses reported by every non-shared project roots hook service
        worker {
            launchOnEachEntity<ProjectRootsHookService> { hookService ->
                if (!hookService.isShared) {
                    val serviceProvider = hookService.provider
                    val documentStatuses = hookService.getDocumentStatuses()
                    // Clearing this provider's old entries before writing initialStatuses removes
                    // records left from an earlier run that the new snapshot no longer contains.
                    // The exists check skips entities already gone.
                    change {
                        lookup(DocumentServiceInfoEntity::serviceProviderEntity, serviceProvider).forEach {
                            if (it.exists()) delete(it)
                        }
                        documentStatuses.initialStatuses.forEach {
                            updateOrCreate(it, serviceProvider)
                        }
                    }
                    // The snapshot is written before collecting, so each later status updates or
                    // creates a record on top of it, each in its own change. The collect call
                    // keeps this per-service job running while the flow emits.
                    documentStatuses.statuses.toFlow().collect { status ->
                        change {
                            updateOrCreate(status, serviceProvider)
                        }
                    }
                }
            }
        }
        controlCenter(SmartModeControlCenterStatusProvider())
        entityRenderer(SmartModeActionUnavailableDialog::class) {
            SmartModeDialogEntityRenderer
        }
        entityRenderer(OpenSmartModeDialogEntity::class) {
            OpenSmartModeDialogRenderer
        }

        // The saga receives pluginScope along with its own argument.
        actions(
            InternalAction(
            id = ActionId("smart-mode/show-smart-mode-dialog"),
            name = "Open Smart Mode Dialog",
            saga = sagaAction { openSmartModeDialogAction(it, pluginScope) }
        ),)
        worker { startupSmartModeOffer(pluginScope) }
        notificationCategory(SmartModeNotificationProblemCategory)
        worker { runSmartModeProblemWorker(pluginScope) }
        autoImportWidget(SmartModeAutoImportWidget(AutoImportWidgetInvoker))
        editorLayoutVisibleFollower(activateProjectRootRef)
        // The toggle handler receives the requested state as enabled, and the label follows
        // willEnable. The action is checked only when a workspace exists and its smartModeEnabled
        // is false. With no workspace, null == false makes it unchecked.
        actions(
            ToggleAction(
                id = FleetActionIds.ToggleSmartMode.id,
                name = "Toggle Smart Mode",
                { context, _, enabled -> toggleSmartMode(context, enabled) },
                { _, _, willEnable ->
                    ActionPresentation(
                        if (willEnable) "Enable Smart Mode" else "Disable Smart Mode",
                        icon = IconKeys.smartMode
                    )
                },
                dataSnapshotKeys = setOf(FleetDataKeys.window),
                checked = { currentWorkspace()?.smartModeEnabled == false },

                ),
            buildAction(
                id = ActionId("invalidate-code-engine-caches"),
                name = "Invalidate Code Engine Caches",
                buildActionDsl = RestartAction(pluginScope)
            )
        )
        // Both named workers run alongside the startup offer and problem workers registered above.
        worker("close dumb mode dialog when running smart mode") { watchSmartModeDialogs() }
        worker("close dumb mode dialog when backend becomes available") { smartModeWorker(pluginScope) }

        createReloadProjectFix(pluginScope)
        settings(::toolchainsSettingsRegistrar)
    }

    companion object : Plugin.Key<Unit>
    /**
     * Returning Companion makes the key the same object as the plugin's companion key.
     */
    override val key: Plugin.Key<Unit> = Companion
}
