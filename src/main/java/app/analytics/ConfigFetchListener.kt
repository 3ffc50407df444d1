package app.analytics

import com.google.android.gms.tasks.OnSuccessListener

internal class ConfigFetchListener(private val holder: RemoteConfigHolder) : OnSuccessListener<Void> {
    override fun onSuccess(v: Void?) {
        // Throws if the holder failed to create a config.
        val remoteConfig = holder.remoteConfig!!
        // make the fetched config the active one unless it is not newer
        remoteConfig.activateFetched()
    }
}
