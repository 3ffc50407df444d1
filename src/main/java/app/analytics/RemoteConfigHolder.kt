package app.analytics

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import de.raumobil.android.talsavel.R

class RemoteConfigHolder {

    val remoteConfig: FirebaseRemoteConfig?

    init {
        // Any failure is reported and leaves remoteConfig null. ConfigFetchListener then throws on
        // its !!.
        remoteConfig = try {
            val config = FirebaseRemoteConfig.a()
            // switch the settings flag off under the config's write lock
            config.h.writeLock().lock()
            try {
                val wasEnabled = config.e.d
                config.e.a(false)
                // config.b() runs only when the flag was true before being switched off.
                if (wasEnabled) {
                    config.b()
                }
            } finally {
                config.h.writeLock().unlock()
            }
            // Defaults are applied after the lock is released.
            config.a(R.xml.remote_config_defaults)
            config
        } catch (e: Exception) {
            ErrorLogger.report(e)
            null
        }
    }
}
