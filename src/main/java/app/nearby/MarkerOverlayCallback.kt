/*
 * Clears all map overlays and adds one numbered marker for each station that has a location. It
 * saves the options list on layout.markers for the other map callbacks.
 */
package app.nearby

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import de.talsavel.android.model.geo.Station
import de.talsavel.android.stationsearch.NearbySearchLayout
import de.raumobil.android.talsavel.R

class MarkerOverlayCallback(val layout: NearbySearchLayout,
                            val stations: List<Station>) : OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        map.clear()
        val clickToSelect =
                layout.context.getString(R.string.click_to_select)
        val list = ArrayList<MarkerOptions>()
        // Stations with no location get no marker, but the number follows the list index: if the
        // second station has no location, the third one still shows 3.
        stations.forEachIndexed { i, (_, name, _, location) ->
            val markerOptions: MarkerOptions? = location?.run {
                MarkerOptions().apply {
                    title(name)
                    position(LatLng(latitude, longitude))
                    snippet(clickToSelect)
                    icon(BitmapDescriptorFactory.fromBitmap(layout.markerView.createTextBitmap((i + 1).toString())))
                    // Each marker is drawn right away inside apply, and its options are also kept
                    // so it can be added again later.
                    map.addMarker(this)
                }
            }
            markerOptions?.let { list.add(it) }
        }
        layout.markers = list
    }

}
