package app.assistant.destinations

import android.os.RemoteException
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import de.talsavel.android.assistant.to.SetupUiHelper
import de.talsavel.android.model.cities.DestinationCity

class MarkerClickListener(private val setupListener: SetupUiHelper?) : GoogleMap.OnMarkerClickListener {
    // Destination markers toggle their info window; all other markers are handed to the cluster manager.
    override fun onMarkerClick(m: Marker): Boolean {
        if (m.tag is DestinationCity) {
            val visible = m
            try {
                // Both branches return true, so every click on a destination marker is consumed.
                return if (visible.isInfoWindowShown) {
                    visible.hideInfoWindow()
                    true
                } else {
                    visible.showInfoWindow()
                    true
                }
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }

        } else {
            val item = setupListener!!.activity.clusterManager.markerManager
            // If the marker has no collection, or its collection has no click listener, false
            // leaves the click unconsumed.
            return item.onMarkerClick(m)
        }
    }
}
