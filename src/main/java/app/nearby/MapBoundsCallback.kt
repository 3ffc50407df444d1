/*
 * Runs when the map is ready: it turns on the my-location layer if the layout reports location
 * permission. Then it either starts a nearby-station load when the list is empty, or fits the
 * camera around the user and the markers up to the selected one. It reads markers, selectedIndex
 * and the list adapter from the shared NearbySearchLayout, so these must be set before the map is
 * ready.
 */
package app.nearby

import android.os.RemoteException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import de.talsavel.android.stationsearch.NearbySearchLayout
import org.jetbrains.anko.dip

class MapBoundsCallback(val layout: NearbySearchLayout) : OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap?) {
        val markers = layout.markers
        googleMap?.let {
            val context = layout.context
            if (layout.hasLocationPermission(context)) {
                try {
                    googleMap.isMyLocationEnabled = true
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
        }
        // With an empty list this returns early, so updateSelectedMarker is skipped until stations
        // arrive.
        if (layout.listAdapter.itemCount == 0) {
            layout.loadNearbyStations()
            return
        } else if (markers != null && markers.isNotEmpty() && layout.selectedIndex > 0) {
            // Fit the camera around the markers up to the selected index.
            val builder = LatLngBounds.Builder()
            // Include the user's current location in the bounds, if available.
            googleMap!!.myLocation?.let { location ->
                builder.include(LatLng(location.latitude, location.longitude))
            }
            // The range stops at the last marker: selectedIndex 5 with 3 markers includes indices
            // 0 to 2. Index 0 is always included, so build has at least one point.
            for (i in 0..minOf(layout.selectedIndex, markers.size - 1)) {
                builder.include(markers[i].position)
            }
            val bounds: LatLngBounds = builder.build()
            // The 20 dip padding keeps markers at the edge away from the screen border.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, layout.context.dip(20)))
        }
        layout.updateSelectedMarker()
    }

}
