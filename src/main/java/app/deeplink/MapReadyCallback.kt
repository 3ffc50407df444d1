/*
 * Wraps an OnMapReadyCallback and retries it. If the wrapped callback throws, a MapAsyncRunnable
 * posted one second later requests the map again, and the map is delivered back to this object.
 */
package app.deeplink

import android.os.Handler
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import java.util.concurrent.TimeUnit

internal class MapReadyCallback(val fragment: SupportMapFragment, private val handler: Handler,
                                private val callback: OnMapReadyCallback) : OnMapReadyCallback {
    private var retriesLeft = 3
    override fun onMapReady(map: GoogleMap) {
        try {
            callback.onMapReady(map)
        } catch (e: Exception) {
            // The decrement comes after the check. Starting from 3, this gives three retries, and
            // any failure after those is swallowed.
            if (retriesLeft-- > 0) {
                // retry after a second if the callback failed with this map
                handler.postDelayed(MapAsyncRunnable(this), TimeUnit.MILLISECONDS.toMillis(1000))
            }
        }

    }
}
