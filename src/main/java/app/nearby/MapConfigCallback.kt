/*
 * Sets up a map once it is ready. The layout becomes the info-window click listener, the marker
 * click listener and the location source. The my-location layer is turned on only with permission,
 * the my-location button and map toolbar are hidden, and the top gets padding. The map then
 * re-adds the marker options stored on the layout, such as the list that MarkerOverlayCallback
 * saves.
 */
package app.nearby

import android.os.RemoteException
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.RuntimeRemoteException
import de.talsavel.android.stationsearch.NearbySearchLayout

class MapConfigCallback(val layout: NearbySearchLayout) : OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        map.setOnInfoWindowClickListener(layout)
        map.setOnMarkerClickListener(layout)
        try {
            map.setLocationSource(layout)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val context = layout.context
        if (layout.hasLocationPermission(context)) {
            try {
                map.isMyLocationEnabled = true
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        val uiSettings: UiSettings = map.uiSettings
        uiSettings.isMyLocationButtonEnabled = false
        try {
            uiSettings.isMapToolbarEnabled = false
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        map.setPadding(0, layout.toPixels(30F), 0, 0)
        try {
            layout.run {
                // markers is read twice, so it may change between the null-safe check and the
                // forced access.
                markers?.indices?.forEach {
                    map.addMarker(markers!![it])
                }
            }
        } catch (e: Exception) {
            layout.loadNearbyStations()
        }
    }

}
