package app.search.results

import android.os.RemoteException
import app.search.filter.StationFilterData
import app.util.GeoLocationUtils
import app.util.MathUtils
import app.map.api.CameraUpdateFactory
import app.map.api.GoogleMap
import app.map.api.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import de.raumobil.android.talsavel.R
import kotlin.math.abs

/**
 * Draws one marker per position that has stops with a nonzero count, then fits the camera to the
 * shown ones.
 */
class StationMapCallback(private val fragment: ResultsMapFragment) : OnMapReadyCallback {
    override fun onMapReady(mapHost: GoogleMap) {
        // newLatLngBounds with only a padding needs the map view to have a size, so nothing is
        // done before layout.
        if (!fragment.isLaidOut) {
            return
        }

        val presenter = fragment.presenter ?: return
        val filters = fragment.getFilters(presenter) ?: return
        val departures = fragment.locations
        val selected = departures?.let(fragment::getSelectedLocation)
        val selectedCoord = selected?.let {
            // Uses the same 1000.0 factor as the stop keys, so a stop at the selected position
            // compares equal to it.
            LatLng(MathUtils.round(it.latitude, 1000.0), MathUtils.round(it.longitude, 1000.0))
        }

        mapHost.a()
        mapHost.uiSettings.a(false)
        mapHost.a(fragment)
        // Register the fragment's listeners on the map delegate.
        try {
            val proxy = mapHost.a as d.d.a.a.i.a.w
            proxy.a(d.d.a.a.i.p(mapHost, fragment))
            proxy.a(d.d.a.a.i.q(mapHost, fragment))
        } catch (re: RemoteException) {
            // Turns the checked remote failure into an unchecked one.
            throw RuntimeRemoteException(re)
        }

        // Stops with a zero count get no marker; stops without geo share the null key.
        val stops = filters.values
                .filter { it.count > 0 }
                .groupByTo(b.d.b_2<LatLng?, MutableList<StationFilterData>>()) {
                    it.geo?.let { geo -> GeoLocationUtils.toLatLng(geo, 1000.0) }
                }

        val boundsBuilder = LatLngBounds.builder()
        var hasOne = false

        val toggleHint = fragment.resources.getString(R.string.tap_to_toggle_long_tap_to_show)
        val approxInfo = fragment.resources.getString(R.string.approximate_position)

        stops.forEach { (geo, stops) ->
            val coord = geo ?: selectedCoord

            if (coord != null) {
                // Only groups with a shown stop widen the camera bounds; the others still get a
                // grey marker.
                if (stops.any { it.shown }) {
                    boundsBuilder.include(coord)
                    hasOne = true
                }

                val stopsText = stops.joinToString("\n") {
                    "${it.count}x ${it.stopName}"
                } + (if (coord == selectedCoord) "\n($approxInfo)" else "")

                val markerOptions = MarkerOptions()
                markerOptions.icon(
                        BitmapDescriptorFactory.a(
                                if (stops.any { it.shown }) {
                                    fragment.redStop2
                                } else {
                                    fragment.greyStop2
                                }))
                markerOptions.position(coord)
                markerOptions.title(stopsText)
                markerOptions.snippet(toggleHint)

                val marker = mapHost.addMarker(markerOptions)
                // The marker carries its group's stop list as tag.
                marker.setTag(stops)
            }
        }

        if (hasOne) {
            // Calculate bounds of all shown stations.
            var bounds = boundsBuilder.build()
            val ne = bounds.northeast
            val sw = bounds.southwest

            // Keep at least BOUNDS_MIN_EXTENT degrees on each side of the center.
            val diffSouth = abs(ne.latitude - sw.latitude)
            val diffWest = abs(ne.longitude - sw.longitude)

            // The span ends at 2 × BOUNDS_MIN_EXTENT: a single point (span 0) gets diff 0.01, so
            // 0.02 degrees; a span of 0.006 gets diff 0.007, also 0.02. When both spans are short,
            // only the latitude is widened.
            if (diffSouth < BOUNDS_MIN_EXTENT) {
                val diff = BOUNDS_MIN_EXTENT - diffSouth / 2
                val southWest = LatLng(sw.latitude - diff, sw.longitude)
                val northEast = LatLng(ne.latitude + diff, ne.longitude)
                bounds = LatLngBounds(southWest, northEast)
            } else if (diffWest < BOUNDS_MIN_EXTENT) {
                val diff = BOUNDS_MIN_EXTENT - diffWest / 2
                val southWest = LatLng(sw.latitude, sw.longitude - diff)
                val northEast = LatLng(ne.latitude, ne.longitude + diff)
                bounds = LatLngBounds(southWest, northEast)
            }

            val update = CameraUpdateFactory.newLatLngBounds(bounds, l.c.a.m_2.a(fragment.requireActivity(), STOP_PADDING))
            mapHost.a(update)
        } else {
            // Move camera to selected station if available.
            selectedCoord?.let {
                mapHost.a(
                    CameraUpdateFactory.newLatLngZoom(it, 10f)
                )
            }
        }
    }

    companion object {
        private const val BOUNDS_MIN_EXTENT = 0.01
        private const val STOP_PADDING = 48
    }
}
