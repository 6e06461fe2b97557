/*
 * Declares the key of the toolchains setting.
 */
package fleet.plugins.smartMode.common

import fleet.frontend.settings.SettingKey

val toolchainsSettings = SettingKey("toolchains")
