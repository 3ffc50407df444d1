/*
 * Gets the Firebase Remote Config instance once, turns developer mode off and applies XML
 * defaults. If any of this throws, the exception goes to ErrorLogger and remoteConfig stays null,
 * so readers must handle null.
 */
package app.analytics

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import de.raumobil.android.talsavel.R

class RemoteConfigHolder {

    val remoteConfig: FirebaseRemoteConfig?

    init {
        remoteConfig = try {
            val config = FirebaseRemoteConfig.getInstance()
            // switch developer mode off
            config.setConfigSettings(FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build())
            // Defaults are applied after the settings.
            config.setDefaults(R.xml.remote_config_defaults)
            config
        } catch (e: Exception) {
            ErrorLogger.report(e)
            null
        }
    }
}
