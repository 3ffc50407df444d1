/*
 * Receives the loaded GoogleMap and forwards it, with the stored lines, markers, index and stops,
 * to the initializer's onMapReady. If the map container is not laid out yet, it posts a
 * ConnectionResultsOwner to the container, which makes the same call later from the view's message
 * queue.
 */
package app.connection.details

import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.details.marker.Stop
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

/**
 * The properties are public because ConnectionResultsOwner reads them back when the deferred call
 * runs.
 */
class MapReadyListener(
    val initializer: MapInitializer,
    val fragment: ConnectionDetailsFragment2,
    val markers: ArrayList<MarkerOptions>,
    val lines: ArrayList<PolylineOptions>,
    val index: Int,
    val stops: List<Stop>
) : OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        // The map can arrive after the fragment has been detached or its view destroyed; in that
        // case nothing is drawn and requireView is not reached.
        if (fragment.activity == null || fragment.view == null) return

        fragment.requireView().findViewById<FrameLayout>(R.id.layoutMapContainer).let { container ->
            if (ViewCompat.isLaidOut(container)) {
                initializer.onMapReady(fragment, map, lines, markers, index, stops)
            } else {
                container.post(ConnectionResultsOwner(this, map))
            }
        }
    }
}
