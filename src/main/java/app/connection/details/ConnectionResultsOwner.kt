/*
 * When run, it replays a MapReadyListener's stored arguments into initializer.onMapReady, for
 * example after being posted to a view.
 */
package app.connection.details

import com.google.android.gms.maps.GoogleMap

class ConnectionResultsOwner(
    private val listener: MapReadyListener, private val map: GoogleMap
) : Runnable {

    override fun run() {
        listener.apply {
            initializer.onMapReady(fragment, map, lines, markers, index, stops)
        }
    }
}
