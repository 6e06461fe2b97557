/*
 * Registers the toolchains setting so the settings UI lists it under the toolchains group,
 * labelled "Add toolchain".
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.plugins.smartMode.common.toolchainsSettings

fun toolchainsSettingsRegistrar(settings: SettingsRegistrar) {
  settings.setting(toolchainsSettings) {
    ui {
      presentableName = "Add toolchain"
      group = SettingsGroups.TOOLCHAINS
    }
  }
}
