// Stand-in for the host editor's API: settings and their presentation.
package fleet.frontend.settings

import fleet.kernel.plugins.ContributionScope

class SettingKey(val id: String)

enum class SettingsGroups { TOOLCHAINS }

class Setting(val key: SettingKey) {
  var presentableName = ""
  var group: SettingsGroups? = null

  fun ui(configure: Setting.() -> Unit) = configure()
}

class SettingsRegistrar(private val contributions: MutableList<Any>) {
  fun setting(key: SettingKey, configure: Setting.() -> Unit) {
    contributions += Setting(key).apply(configure)
  }
}

fun ContributionScope.settings(configurator: (SettingsRegistrar) -> Unit) = configurator(SettingsRegistrar(contributions))
