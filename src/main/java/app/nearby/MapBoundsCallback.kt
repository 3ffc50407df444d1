package app.nearby

import android.os.RemoteException
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import app.maps.internal.w
import app.map.api.b_2
import app.map.api.c_2
import app.map.api.f_2
import de.talsavel.android.stationsearch.NearbySearchLayout
import l.c.a.m_2

class MapBoundsCallback(val layout: NearbySearchLayout) : f_2 {

    override fun a(googleMap: c_2?) {
        val markers = layout.markers
        googleMap?.let {
            val context = layout.context
            if (layout.checkLocationPermission(context)) {
                try {
                    (googleMap.a as w).a(true)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
        }
        // With no list items, stations are reloaded and the method returns early, so
        // hideSelectedMarker is skipped.
        if (layout.listAdapter.getItems().size == 0) {
            layout.reloadStations()
            return
        } else if (markers != null && layout.selectedIndex > 0) {
            // Fit the camera around the markers up to the selected index.
            val builder = LatLngBounds.Builder()
            // Include the user's current location in the bounds, if available.
            googleMap!!.c()?.let { location ->
                builder.include(LatLng(location.latitude, location.longitude))
            }
            // The range is inclusive: with selectedIndex 2, markers 0, 1 and 2 are included. A
            // selectedIndex of 0 never reaches here.
            for (i in 0..layout.selectedIndex) {
                builder.include(markers[i].a)
            }
            val bounds: LatLngBounds = builder.build()
            googleMap.a(b_2.a(bounds, m_2.a(layout.context, 20)))
        }
        layout.hideSelectedMarker()
    }

}
