package app.nearby

import android.os.RemoteException
import com.google.android.gms.maps.model.RuntimeRemoteException
import app.maps.internal.w
import app.map.api.c_2
import app.map.api.f_2
import app.map.api.j_2
import de.talsavel.android.stationsearch.NearbySearchLayout

class MapConfigCallback(val layout: NearbySearchLayout) : f_2 {

    override fun a(map: c_2) {
        map.a(layout as c_2.OnInfoWindowClickListener)
        map.a(layout as c_2.OnMarkerClickListener)
        try {
            (map.a as w).a(when (layout) {
                null -> null
                else -> d.d.a.a.i.r(map, layout)
            })
        } catch (e: RemoteException) {
            // Remote failures are rethrown unchecked as RuntimeRemoteException instead of being
            // handled here.
            throw RuntimeRemoteException(e)
        }
        val context = layout.context
        // This call is made only while location permission is held.
        if (layout.checkLocationPermission(context)) {
            try {
                (map.a as w).a(true)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        val uiSettings: j_2 = map.e()
        uiSettings.b(false)
        try {
            (uiSettings.a as d.d.a.a.i.a.r).c(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        map.a(0, layout.dpToPx(30F), 0, 0)
        try {
            // Any exception while adding the stored markers triggers a station reload instead of
            // propagating.
            layout.run {
                markers?.indices?.forEach {
                    map.a(markers!![it])
                }
            }
        } catch (e: Exception) {
            layout.reloadStations()
        }
    }

}
