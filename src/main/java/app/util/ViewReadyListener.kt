/*
 * Bridges the map-ready callback to a suspended coroutine, resuming it with the map.
 */
package app.util

import androidx.core.view.ViewCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ViewReadyListener(
    val continuation: Continuation<GoogleMap?>,
    val fragment: SupportMapFragment
) : OnMapReadyCallback {

    override fun onMapReady(result: GoogleMap?) {
        // If the fragment's view is not laid out yet, resuming is deferred by posting to the
        // view's handler.
        if (ViewCompat.isLaidOut(fragment.view!!)) {
            continuation.resume(result)
        } else {
            fragment.view!!.handler.post(ResumeRunnable(this, result))
        }
    }
}
