// Stand-in for the host editor: the start. It loads SmartModePlugin, starts its workers, prints the screen,
// then runs one command a line from standard input and prints the screen after each.
package fleet.host

import androidx.compose.ui.focus.FocusRequester
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import fleet.api.BackendRestartNeeded
import fleet.api.BackendStatus
import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.common.AutoImportApiService
import fleet.common.BackendService
import fleet.common.DocumentStatusUpdates
import fleet.common.DocumentStatuses
import fleet.common.ProjectRootsHookService
import fleet.common.WorkspaceEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MediaType
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.Tag
import fleet.common.fs.WorkspaceRootEntity
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.DocumentStatus
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.common.topology.ServiceProviderEntity
import fleet.frontend.EntityRenderer
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.AutoImportWidget
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFollower
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogDataKey
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.settings.Setting
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.ui.controlCenter.ControlCenterStatusProvider
import fleet.kernel.DurableEntityType
import fleet.kernel.change
import fleet.kernel.new
import fleet.kernel.plugins.Worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.shared
import fleet.plugins.smartMode.common.AdhocConfiguratorMarkEntity
import fleet.plugins.smartMode.common.AdhocProjectConfiguratorEntity
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.plugins.smartMode.common.DiagnosticsService
import fleet.plugins.smartMode.common.PromptOpeningProjectEntity
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.frontend.SmartModePlugin
import fleet.util.openmap.SerializableOpenMap
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import noria.NoriaContext
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.FleetActionIds
import noria.model.performAction
import java.io.File

// A language backend for one project root: its services, all from one provider.
class Backend(val label: String, val dir: FileAddress, private val restart: Boolean) :
  BackendService, DiagnosticsService, AutoImportApiService {
  override val provider = ServiceProviderEntity(label)
  override var restartNeeded = false
  val status = MutableStateFlow(BackendStatus.READY)
  var importsScheduled = 0

  override fun subscribeForStatusUpdates(rootId: Tag) = status

  override suspend fun invalidateCaches() = if (restart) BackendRestartNeeded.RESTART else BackendRestartNeeded.NO_RESTART

  override suspend fun scheduleImport() {
    importsScheduled++
  }
}

class HookService(name: String, private val initialStatuses: List<DocumentStatus>) : ProjectRootsHookService {
  override val provider = ServiceProviderEntity(name)
  val updates = Channel<DocumentStatus>(Channel.UNLIMITED)

  override fun getDocumentStatuses() = DocumentStatuses(initialStatuses, DocumentStatusUpdates(updates.receiveAsFlow()))
}

private val problemKeys = setOf("title", "extendedTitle", "category", "descriptor", "root", "restartRequiredRootTag", "stopRequestedRootTag")

private fun statusOf(name: String) = listOf(
  ProjectRootStatus.Opening, ProjectRootStatus.Configuring, ProjectRootStatus.Ready, ProjectRootStatus.Failed, ProjectRootStatus.Ignored,
).first { it.toString() == name }

private inline fun <reified T> contributed() = Host.contributions.contributions.filterIsInstance<T>()

class Launcher(private val out: (String) -> Unit = ::println) {
  private val stateFile = File(System.getProperty("smartmode.state", System.getProperty("user.home") + "/.smart-mode-host"), "durable-entities")
  private val workspace = WorkspaceEntity()
  private val window = WindowEntity()
  private val smartMode = SharedSmartModeStateEntity()
  private val context = ActionContext(mapOf(FleetDataKeys.window to window))
  private val backends = HashMap<String, Backend>()
  private val hooks = HashMap<String, HookService>()
  var screen = listOf<String>()
    private set
  private var clickables = mapOf<String, () -> Unit>()

  init {
    Host.start()
    change {
      new(workspace)
      new(window)
      new(WindowHeaderEntity(window))
      new(smartMode)
    }
    with(SmartModePlugin()) { Host.contributions.load(Host.scope) }
    val durable = if (stateFile.exists()) stateFile.readLines() else emptyList()
    change { contributed<DurableEntityType<*>>().filter { it.kclass.java.name in durable }.forEach { new(it) } }
    contributed<Worker>().forEach { Host.scope.launch(block = it.body) }
    contributed<EditorLayoutFollower>().forEach { follower ->
      Host.scope.launch { each(EditorLayoutEntity::class).collect { follower.follow(it) } }
    }
    show()
  }

  fun run(line: String) {
    val words = Regex("""(?:[^\s"]+|"[^"]*")+""").findAll(line).map { it.value.replace("\"", "") }.toList()
    if (words.isEmpty()) return
    try {
      command(words[0], words.drop(1))
    } catch (e: RuntimeException) {
      out("bad argument: $line")
    }
    show()
  }

  private fun command(name: String, args: List<String>) {
    when (name) {
      "backend" -> change {
        val backend = new(Backend(args[0], FileAddress.of(args[1]), args.getOrNull(2) == "restart"))
        backends[args[0]] = backend
        val root = new(SharedProjectRootEntity(Tag(args[0], backend.dir), emptySet(), singleFile = false)).apply { active = true }
        new(SharedProjectRootStatusEntity(root, ProjectRootStatus.Ready, backend))
        smartMode.projectRootTypes += args[0]
      }
      "status" -> change { byEntityType(SharedProjectRootStatusEntity::class).first { it.root.tag.label == args[0] }.status = statusOf(args[1]) }
      "indexing" -> backends.getValue(args[0]).status.value = BackendStatus.INDEXING
      "ready" -> backends.getValue(args[0]).status.value = BackendStatus.READY
      "gone" -> change { delete(backends.remove(args[0])!!) }
      "state" -> change { smartMode.state = SmartModeState.valueOf(args[0]) }
      "problem" -> {
        val data = args.drop(2).associate { it.substringBefore('=') to it.substringAfter('=') }
        require(args.drop(2).all { '=' in it } && problemKeys.containsAll(data.keys))
        val severity = SmartModeProblemSeverity.valueOf(args[1])
        change {
          shared {
            new(SmartModeProblemEntity::class) {
              id = SmartModeProblemId(args[0])
              this.severity = severity
              problemData = SerializableOpenMap(data)
            }
          }
        }
      }
      "solve" -> change { byEntityType(SmartModeProblemEntity::class).filter { it.id.id == args[0] }.forEach(::delete) }
      "autoimport" -> change {
        val dir = FileAddress.of(args[1])
        lookup(AutoImportEntity::projectRootFileAddress, dir).forEach(::delete)
        new(AutoImportEntity::class) {
          buildSystemId = args[0]
          visible = true
          projectRootFileAddress = dir
          autoImportService = backends.values.firstOrNull { it.dir == dir }
        }
      }
      "unavailable" -> change {
        require(args[0] == "suggest" || args[0] == "wait")
        new(SmartModeActionUnavailableDialog::class) {
          message = args.drop(1).joinToString(" ")
          suggestEnablingSmartMode = args[0] == "suggest"
          if (suggestEnablingSmartMode) defaultAction = {
            performAction(this, FleetActionIds.ToggleSmartMode.id)
            ConfirmDialogCommand
          }
        }
      }
      "hook" -> change {
        val statuses = args.drop(1).map { DocumentStatus(FileAddress.of(it.substringBefore('=')), it.substringAfter('=')) }
        hooks[args[0]] = new(HookService(args[0], statuses))
      }
      "docstatus" -> hooks.getValue(args[0]).updates.trySend(DocumentStatus(FileAddress.of(args[1]), args[2]))
      "root" -> change {
        shared { new(SharedProjectRootEntity(Tag(args[0], FileAddress.of(args[1])), setOf(args[2]), singleFile = args.getOrNull(3) == "singlefile")) }
      }
      "prompt" -> change { new(PromptOpeningProjectEntity::class) { configuratorId = args[0] } }
      "adhoc" -> change {
        new(AdhocProjectConfiguratorEntity::class) {
          mediaType = MediaType(args[0])
          backendLabel = args[1]
          configuratorId = args[2]
          updateListener = { file, root -> Host.events += "ad-hoc configurator ${args[2]} updated ${root.fileAddress} for $file" }
        }
      }
      "workspaceroot" -> change { new(WorkspaceRootEntity(FileAddress.of(args[0]))) }
      "open" -> change {
        byEntityType(EditorLayoutEntity::class).forEach {
          delete(it)
          delete(it.editor)
        }
        new(EditorLayoutEntity(new(EditorEntity()), DocumentEntity(FileAddress.of(args[0]))))
      }
      "popup" -> change { window.header!!.activePopup = MainToolbarPopup.SmartMode }
      "action" -> performAction(context, ActionId(args[0]))
      "click" -> clickables.getValue(args.joinToString(" "))()
      else -> out("unknown command: $name")
    }
  }

  // Runs the queued coroutines and renders until rendering changes nothing more, then prints what happened and the screen.
  private fun show() {
    var ui: NoriaContext
    do {
      QueueDispatcher.drain()
      val version = DbContext.threadBound.impl.version.value
      ui = render()
      QueueDispatcher.drain()
    } while (version != DbContext.threadBound.impl.version.value)
    Host.events.forEach(out)
    Host.events.clear()
    screen = ui.lines
    clickables = ui.clickables
    screen.forEach(out)
    out("")
    stateFile.parentFile.mkdirs()
    stateFile.writeText(contributed<DurableEntityType<*>>().filter { byEntityType(it.kclass).isNotEmpty() }.joinToString("") { it.kclass.java.name + "\n" })
  }

  private fun NoriaContext.part(context: ActionContext, content: NoriaContext.() -> Unit) {
    val part = NoriaContext(context).apply(content)
    lines += part.lines
    part.clickables.forEach { (label, onClick) -> clickables.putIfAbsent(label, onClick) }
  }

  @Suppress("UNCHECKED_CAST")
  private fun render() = NoriaContext(context).apply {
    val provider = contributed<ControlCenterStatusProvider>().single()
    if (provider.isShown()) text("status bar: Smart Mode ${provider.progress}${if (provider.hasProblems) ", has problems" else ""}")
    if (window.header?.activePopup == MainToolbarPopup.SmartMode) {
      text("== Smart Mode popup")
      with(provider) { render() }
    }
    for (renderer in contributed<EntityRenderer<*>>() as List<EntityRenderer<Entity>>) {
      for (dialog in byEntityType(renderer.kclass)) {
        text("== dialog")
        part(context.put(DialogDataKey, dialog as DialogEntity)) { renderer.renderer()(this, dialog, FocusRequester()) }
      }
    }
    byEntityType(EditorLayoutEntity::class).singleOrNull()?.let { layout ->
      text("== editor ${layout.document.fileAddress}")
      contributed<AutoImportWidget>().forEach { with(it) { autoImportWidget(layout.editor) } }
    }
    for (notification in byEntityType(NotificationEntity::class)) {
      row {
        text("notification [${notification.state}${if (notification.isSticky) ", sticky" else ""}] (${notification.icon.icon.name}) ${notification.title}")
        notification.description?.let { text("- $it") }
        notification.links.forEach { link -> clickable(link.text, "<${link.text}>") { link.onClick(this, notification) } }
      }
    }
    text("== host")
    text("workspace: ${if (workspace.trusted) "trusted" else "not trusted"}, Smart Mode ${if (workspace.smartModeEnabled) "enabled" else "disabled"}, state ${smartModeState()}")
    for (root in byEntityType(SharedProjectRootEntity::class)) {
      val status = lookup(SharedProjectRootStatusEntity::root, root).firstOrNull()?.status
      val adhoc = lookup(AdhocConfiguratorMarkEntity::root, root).map { it.configuratorId }
      text("project root ${root.tag.label} ${root.fileAddress}: ${if (root.active) "active" else "inactive"}, configurators ${root.configurators}" +
           (if (adhoc.isEmpty()) "" else ", ad hoc $adhoc") + (if (root.singleFile) ", single file" else "") + (status?.let { ", $it" } ?: ""))
    }
    byEntityType(OpenProjectRequestEntity::class).forEach { text("open-project request: ${it.configuratorId} for ${it.sharedProjectRootEntity.fileAddress}") }
    byEntityType(DocumentServiceInfoEntity::class).forEach { text("document ${it.file}: ${it.status} (${it.serviceProviderEntity})") }
    byEntityType(Backend::class).forEach {
      text("backend ${it.label} ${it.dir}: ${it.status.value}, imports scheduled ${it.importsScheduled}${if (it.restartNeeded) ", restart needed" else ""}")
    }
    contributed<Setting>().forEach { text("setting ${it.key.id}: \"${it.presentableName}\" in ${it.group}") }
  }
}

fun main() {
  val launcher = Launcher()
  generateSequence(::readLine).takeWhile { it.trim() != "quit" }.forEach(launcher::run)
}
