package app.analytics

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal class ConfigFetchListener(private val holder: RemoteConfigHolder) : OnSuccessListener<Void> {
    override fun onSuccess(v: Void?) {
        // Throws if the holder failed to create a config.
        val remoteConfig = holder.remoteConfig!!
        remoteConfig.h.writeLock().lock()
        try {
            // make the fetched config the active one unless it is not newer
            val fetched = remoteConfig.b ?: return
            val active = remoteConfig.c
            // A fetched config with an equal or older value leaves the active one in place.
            if (active != null && fetched.b <= active.b) {
                return
            }
            // fetched.b is copied first, because fetched becomes remoteConfig.c and the next line
            // overwrites its b with the current time.
            val timestamp = fetched.b
            remoteConfig.c = fetched
            remoteConfig.c.b = System.currentTimeMillis()
            remoteConfig.b = d.d.a.a.h.d.o(null, timestamp, null)
            val experiments = remoteConfig.c.c
            FirebaseRemoteConfig.a(d.d.a.a.h.d.m_2(remoteConfig.i, experiments))
            remoteConfig.b()
        } finally {
            remoteConfig.h.writeLock().unlock()
        }
    }
}
