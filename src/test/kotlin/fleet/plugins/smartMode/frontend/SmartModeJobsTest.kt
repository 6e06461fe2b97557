/*
 * Drives the Smart Mode plugin end to end through a text-driven launcher. Each test starts a host
 * that runs command lines, then checks the lines rendered on its screen or printed. Commands
 * create backends, problems, roots and statuses, open the popup and click labels, and the checks
 * read back notifications, status bar text and entity states. Within a test, commands apply in
 * order, so later checks see what earlier commands created.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.frontend.EntityRenderer
import fleet.frontend.editor.AutoImportWidget
import fleet.frontend.editor.EditorLayoutFollower
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.settings.Setting
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.ui.controlCenter.ControlCenterStatusProvider
import fleet.host.Host
import fleet.host.HookService
import fleet.host.Launcher
import fleet.common.services.DocumentStatus
import fleet.kernel.DurableEntityType
import fleet.kernel.change
import fleet.kernel.plugins.Worker
import fleet.kernel.shared
import fleet.plugins.smartMode.common.AutoImportEntity
import fleet.plugins.smartMode.common.toolchainsSettings
import kotlinx.coroutines.job
import noria.model.Action
import noria.model.ActionContext
import noria.model.FleetActionIds
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SmartModeJobsTest {
  /**
   * Collects every line printed by any launcher this test starts, including lines that never reach
   * the screen, such as "all files saved" and error messages.
   */
  private val printed = mutableListOf<String>()

  /**
   * Builds a launcher that appends its output to printed, then runs the given commands in order;
   * with no commands it only starts.
   */
  private fun start(vararg commands: String) = Launcher { printed += it }.apply { type(*commands) }

  private fun Launcher.type(vararg commands: String) = commands.forEach(::run)

  /**
   * Matches substrings, so a check for absence fails on any line that merely contains the text.
   */
  private fun Launcher.shows(text: String) = screen.any { text in it }

  /**
   * Keeps the host's registered contributions that are instances of T; T is reified so that the
   * type filter works at run time.
   */
  private inline fun <reified T> contributed() = Host.contributions.contributions.filterIsInstance<T>()

  @Test
  fun `loading registers every contribution and runs the workers`() {
    start()
    // Compared as sets, so order does not matter, but an extra or a missing action fails.
    assertEquals(
      setOf("smart-mode/show-smart-mode-dialog", "toggle-smart-mode", "invalidate-code-engine-caches", "reload-project"),
      contributed<Action>().map { it.identifier.id }.toSet(),
    )
    // The order of renderers is checked as well as their types.
    assertEquals(listOf(SmartModeActionUnavailableDialog::class, OpenSmartModeDialogEntity::class), contributed<EntityRenderer<*>>().map { it.kclass })
    // Packs four counts into one list so a single assertion reports all of them.
    assertEquals(listOf(1, 1, 1, 1), listOf(contributed<ControlCenterStatusProvider>().size, contributed<AutoImportWidget>().size,
                                            contributed<EditorLayoutFollower>().size, contributed<DurableEntityType<*>>().size))
    assertEquals(listOf("smartMode"), contributed<NotificationCategory>().map { it.id.id })
    assertEquals(listOf(toolchainsSettings), contributed<Setting>().map { it.key })
    // Loading also creates two problem action entities, which the problem worker offers as links
    // for problems with matching ids.
    assertEquals(2, byEntityType(SmartModeProblemActionEntity::class).size)
    assertEquals(5, contributed<Worker>().size)
    // all but the startup offer, which test mode ends, keep running beside the editor follower
    assertEquals(5, Host.scope.coroutineContext.job.children.count { it.isActive })
  }

  @Test
  fun `toggling Smart Mode trusts the workspace, starts or stops it, closes the popup and clears problems`() {
    val host = start("backend kotlin /tmp/p", "problem p1 Error title=Broke", "popup", "click Enable")
    assertTrue(host.shows("workspace: trusted, Smart Mode enabled, state RUNNING"))
    // Enabling closes the popup and clears the earlier problem, so neither the popup header nor
    // the problem title may remain.
    assertFalse(host.shows("== Smart Mode popup") || host.shows("Broke"))
    val toggle = contributed<Action>().single { it.identifier == FleetActionIds.ToggleSmartMode.id }
    // The toggle's label follows the state: while Smart Mode is on, it offers to disable.
    assertEquals("Disable Smart Mode", toggle.present(ActionContext(emptyMap()))!!.name)
    host.type("problem p2 Error title=Again", "action toggle-smart-mode")
    assertTrue(host.shows("workspace: trusted, Smart Mode disabled, state OFF"))
    // Problems raised while Smart Mode is on are cleared when the toggle turns it off.
    assertFalse(host.shows("Again"))
    assertEquals("Enable Smart Mode", toggle.present(ActionContext(emptyMap()))!!.name)
  }

  @Test
  fun `the popup tells the state, the description, the trust warning and the problems`() {
    val host = start("popup")
    assertTrue(host.shows("Smart Mode is off") && host.shows("(info) No smart backends to run"))
    host.run("backend kotlin /tmp/p")
    // Once a backend exists, the popup warns about trust and offers Enable.
    assertTrue(host.shows("(info) Enable only if you trust the source code") && host.shows("[Enable]"))
    host.type("click Enable", "problem w Warning title=Slow", "popup")
    assertTrue(host.shows("Smart Mode is on") && host.shows("(warning) Slow") && host.shows("status bar: Smart Mode Finished"))
    host.run("problem e Error title=Crashed category=Kotlin descriptor=trace")
    // An Error problem turns the state into "partially on", while a Warning problem leaves it
    // "on".
    assertTrue(host.shows("Smart Mode is partially on") && host.shows("Some of Smart Mode functionality didn't start properly"))
    // The error line joins category and title with a non-breaking space and shows the descriptor
    // as a tooltip.
    assertTrue(host.shows("(error) Kotlin:\u00A0Crashed") && host.shows("[tooltip: trace]") && host.shows("notification [READ"))
    host.run("problem r1 Info title=R restartRequiredRootTag=kotlin")
    assertTrue(host.shows("kotlin backend restart is required because some settings were changed"))
    host.run("problem r2 Info title=R restartRequiredRootTag=java")
    // A second tag joins the list after the first, as "kotlin, java", and the wording becomes
    // plural.
    assertTrue(host.shows("kotlin, java backends restart is required"))
    host.type("solve r1", "solve r2", "problem s Info title=\"Stopping kotlin\" stopRequestedRootTag=kotlin")
    // screen.contains needs a line equal to the title, not just one containing it.
    assertTrue(host.screen.contains("Stopping kotlin"))
    host.run("status kotlin Opening")
    assertTrue(host.shows("status bar: Smart Mode InProgress, has problems"))
    host.type("status kotlin Ignored", "state IDLE")
    // After the root is Ignored and the state is IDLE, the bar reads Finished again.
    assertTrue(host.shows("status bar: Smart Mode Finished"))
    host.run("state STARTING")
    assertTrue(host.shows("Smart Mode is starting…"))
  }

  @Test
  fun `each error problem has a notification while it lasts, sticky unless the popup is open`() {
    // Titles with spaces are quoted; the Warning problem shows that only errors get notifications.
    val host = start("problem p1 Error title=\"Build broke\" category=Gradle descriptor=\"see log\"", "problem w Warning title=Slow")
    // Created with no popup open, so the notification is NEW and sticky; the descriptor follows
    // the title after a dash.
    assertTrue(host.shows("notification [NEW, sticky] (smartModeError) Gradle:\u00A0Build broke - see log"))
    assertFalse(host.screen.any { it.startsWith("notification") && "Slow" in it })
    host.type("popup", "problem p2 Error")
    // With the popup open, an Error problem with neither title nor category falls back to "Smart
    // Mode problem" and is not sticky.
    assertTrue(host.shows("notification [READ] (smartModeError) Smart Mode problem"))
    host.run("solve p1")
    assertFalse(host.shows("Build broke"))
  }

  @Test
  fun `the Reload fix saves files and schedules the import of the problem's root`() {
    val host = start("backend kotlin /tmp/p", "autoimport gradle /tmp/p", "problem importing-required Error title=Import root=/tmp/p",
                     "popup", "click Reload")
    assertFalse(host.shows("== Smart Mode popup"))
    // The file save shows only in printed, not on the screen.
    assertTrue(host.shows("imports scheduled 1") && "all files saved" in printed)
    host.run("click Reload")
    assertTrue(host.shows("imports scheduled 2"))
    host.type("solve importing-required", "problem failed-import Error title=Failed root=/tmp/elsewhere", "click Reload")
    // A failed-import problem whose root has no auto-import entry leaves the count at 2.
    assertTrue(host.shows("imports scheduled 2"))
    host.type("solve failed-import", "problem failed-import Error title=Failed root=/tmp/p")
    // Adds a second visible auto-import entry for /tmp/p directly in the database, so the root now
    // has two matching entries.
    change {
      new(AutoImportEntity::class) {
        buildSystemId = "maven"
        visible = true
        projectRootFileAddress = FileAddress.of("/tmp/p")
      }
    }
    host.run("click Reload")
    // With two matches, Kotlin's single throws, and the launcher prints the error instead of
    // scheduling an import.
    assertTrue(printed.any { it.startsWith("error: Collection contains more than one matching element") })
  }

  @Test
  fun `the auto-import widget shows the build system and schedules its import`() {
    val host = start("backend kotlin /tmp/p", "autoimport gradle /tmp/p", "open /tmp/p/build.gradle")
    assertTrue(host.shows("(gradle) [tooltip: Gradle project structure has been changed. Load changes to make it work correctly.]"))
    host.run("click gradle")
    assertTrue(host.shows("imports scheduled 1"))
    host.type("gone kotlin", "click gradle")
    // With the backend gone, the same click yields an error notification instead of an import.
    assertTrue(host.shows("notification [NEW] (error) Import request failed - Gradle project import request failed, try again later."))
    host.run("autoimport maven /tmp/p")
    assertTrue(host.shows("(maven)"))
    host.run("autoimport sbt /tmp/p")
    // For sbt the widget shows a generic reload icon, while the tooltip still names Sbt.
    assertTrue(host.shows("(reload) [tooltip: Sbt project"))
  }

  @Test
  fun `the action-unavailable banner closes once Smart Mode or the backends are as it asked`() {
    val host = start("unavailable wait Off", "unavailable suggest \"Find Usages needs Smart Mode\"")
    // Smart Mode is already off, so the wait banner for Off closes at once; the suggest banner
    // stays.
    assertFalse(host.shows("Off [Close]"))
    assertTrue(host.shows("(smartMode) Find Usages needs Smart Mode [Enable Smart Mode] [Close]"))
    host.run("click Enable Smart Mode")
    assertTrue(host.shows("Smart Mode enabled") && !host.shows("== dialog"))
    host.type("state STARTING", "unavailable suggest Later")
    // While Smart Mode is starting, the banner shows the wait text with no enable button, whatever
    // its own message is.
    assertTrue(host.shows("(smartMode) Please wait for Smart Mode to start [Close]"))
    host.run("click Close")
    assertFalse(host.shows("== dialog"))
    host.type("state RUNNING", "backend kotlin /tmp/p", "indexing kotlin", "unavailable wait Indexing")
    assertTrue(host.shows("Indexing [Close]"))
    host.run("ready kotlin")
    // The Indexing banner closes once the only backend is ready.
    assertFalse(host.shows("Indexing [Close]"))
    host.run("unavailable wait Again")
    assertFalse(host.shows("Again [Close]"))
    host.type("status kotlin Ignored", "indexing kotlin", "unavailable wait Ignored")
    // An Ignored root that is indexing does not keep a wait banner open.
    assertFalse(host.shows("Ignored [Close]"))
    host.type("backend java /tmp/q", "indexing java", "unavailable wait Gone")
    assertTrue(host.shows("Gone [Close]"))
    host.run("gone java")
    // A second backend that is indexing keeps the banner open until that backend is removed.
    assertFalse(host.shows("Gone [Close]"))
  }

  @Test
  fun `the Open Smart Mode dialog applies each choice and is offered once at first startup`() {
    val home = FileAddress.of(System.getProperty("user.home"))
    val host = start("action smart-mode/show-smart-mode-dialog")
    assertTrue(host.shows("Open $home in Smart Mode?"))
    host.run("click SmartModeParent")
    // SmartModeParent counts as enabling and also closes the dialog.
    assertTrue(host.shows("Smart Mode enabled") && !host.shows("== dialog"))
    host.type("action smart-mode/show-smart-mode-dialog", "click DumbMode")
    assertTrue(host.shows("Smart Mode disabled"))
    host.type("action smart-mode/show-smart-mode-dialog", "click SmartMode", "action smart-mode/show-smart-mode-dialog",
              "click Cancel")
    // Cancel after SmartMode leaves Smart Mode enabled.
    assertTrue(host.shows("Smart Mode enabled") && !host.shows("== dialog"))

    // setProperty returns the previous value, which is kept to restore in finally; the property
    // then points at an empty temporary directory.
    val stateFolder = System.setProperty("smartmode.state", createTempDirectory().toString())
    // Turning test mode off lets the startup offer run.
    System.setProperty("fleet.testMode", "false")
    try {
      start("click Cancel")
      assertTrue(printed.contains("Open $home in Smart Mode?"))
      // A second start shows no dialog even though the first offer was cancelled, because the
      // marker is written before the dialog appears.
      assertFalse(start().shows("== dialog"))
    } finally {
      // Restores both properties even if an assertion fails, so other tests see test mode on.
      System.setProperty("fleet.testMode", "true")
      System.setProperty("smartmode.state", stateFolder)
    }
  }

  @Test
  fun `opening a file activates or prompts its project roots and places ad-hoc configurators`() {
    val host = start("root kotlin /tmp/w kotlin-gradle", "prompt kotlin-gradle", "open /tmp/w/src/A.kt", "open /tmp/w/src/A.kt",
                     "root java /tmp/w/src java-maven", "open /tmp/w/src/B.java")
    // Opening the file twice sends only one open-project request.
    assertEquals(1, host.screen.count { it == "open-project request: kotlin-gradle for /tmp/w" })
    // The prompted kotlin root stays inactive, while the java root, which has no prompt, becomes
    // active when its file is opened.
    assertTrue(host.shows("project root kotlin /tmp/w: inactive") && host.shows("project root java /tmp/w/src: active"))
    host.type("adhoc kts kotlin kotlin-script", "open /tmp/w/d.kts")
    // The ad hoc configurator attaches to the existing root that covers the script and is listed
    // both as a configurator and as ad hoc.
    assertTrue(host.shows("project root kotlin /tmp/w: inactive, configurators [kotlin-gradle, kotlin-script], ad hoc [kotlin-script]"))
    assertTrue("ad-hoc configurator kotlin-script updated /tmp/w for /tmp/w/d.kts" in printed)
    host.type("workspaceroot /tmp/v", "open /tmp/v/b.kts")
    // Under a workspace root that has no project root, opening a script creates an active root at
    // the workspace root.
    assertTrue(host.shows("project root kotlin /tmp/v: active, configurators [kotlin-script], ad hoc [kotlin-script]"))
    host.run("open /tmp/x/c.kts")
    // Outside every workspace root, the script becomes a single-file root at its own path.
    assertTrue(host.shows("project root kotlin /tmp/x/c.kts: active, configurators [kotlin-script], ad hoc [kotlin-script], single file"))
    host.type("workspaceroot /tmp/x", "root kotlin /tmp/x kotlin-gradle")
    // Once a workspace root and a real project root cover /tmp/x, the single-file root disappears.
    assertFalse(host.shows("single file"))
  }

  @Test
  fun `document statuses of each non-shared hook service are mirrored`() {
    val host = start("hook h1 /tmp/a.kt=ok /tmp/b.kt=error", "docstatus h1 /tmp/a.kt warning", "docstatus h1 /tmp/c.kt ok")
    // A later status for a file replaces the earlier one, as with a.kt, and a new file is added,
    // as with c.kt.
    assertEquals(listOf("document /tmp/a.kt: warning (h1)", "document /tmp/b.kt: error (h1)", "document /tmp/c.kt: ok (h1)"),
                 host.screen.filter { it.startsWith("document") })
    change { shared { new(HookService("h2", listOf(DocumentStatus(FileAddress.of("/tmp/d.kt"), "ok")))) } }
    host.run("popup")
    // A hook service created in a shared change is not mirrored, even after another render.
    assertFalse(host.shows("/tmp/d.kt"))
  }

  @Test
  fun `invalidating caches is hidden without diagnostics and marks the backends that ask for a restart`() {
    val host = start("action invalidate-code-engine-caches")
    // With no backend there is no diagnostics service, so the action reports itself unavailable.
    assertTrue("invalidate-code-engine-caches is unavailable" in printed)
    host.type("backend kotlin /tmp/p restart", "backend java /tmp/q", "action invalidate-code-engine-caches")
    assertTrue(host.shows("backend kotlin /tmp/p: READY, imports scheduled 0, restart needed"))
    // Only the backend started with restart gets the restart-needed mark; the java line must match
    // exactly, without it.
    assertTrue(host.screen.contains("backend java /tmp/q: READY, imports scheduled 0"))
  }

  @Test
  fun `the toolchains setting shows in the toolchains group`() {
    assertTrue(start().shows("setting toolchains: \"Add toolchain\" in TOOLCHAINS"))
  }
}
