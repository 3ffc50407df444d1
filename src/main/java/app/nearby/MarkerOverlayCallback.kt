package app.nearby

import com.google.android.gms.maps.model.LatLng
import d.d.a.a.i.b.b_2
import d.d.a.a.i.b.f_2
import app.map.api.c_2
import de.talsavel.android.model.geo.Station
import de.talsavel.android.stationsearch.NearbySearchLayout
import de.raumobil.android.talsavel.R

class MarkerOverlayCallback(val layout: NearbySearchLayout,
                            val stations: List<Station>) : d.d.a.a.i.f_2 {

    override fun a(map: c_2) {
        map.a()
        val clickToSelect =
                layout.context.getString(R.string.click_to_select)
        val list = ArrayList<f_2>()
        // Stations without a location get no marker, so marker indices fall behind station indices
        // once one is skipped.
        stations.forEachIndexed { i, (_, name, _, location) ->
            val markerOptions: f_2? = location?.run {
                f_2().apply {
                    b = name
                    a(LatLng(latitude, longitude))
                    c = clickToSelect
                    // The marker label uses the same 1-based number as the list entry.
                    d_3 = b_2.a(layout.markerView.a((i + 1).toString()))
                    map.a(this)
                }
            }
            markerOptions?.let { list.add(it) }
        }
        // Replaced as a whole only after every station has been processed.
        layout.markers = list
    }

}
