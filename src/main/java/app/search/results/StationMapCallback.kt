/*
 * Draws one marker per distinct stop position on the ready Google map, then fits the camera.
 * Filter entries with a positive count are grouped by coordinate. Entries without a coordinate
 * fall back to the selected location's rounded position. Groups with any shown entry get the red
 * icon and set the camera bounds, which are widened when narrower than BOUNDS_MIN_EXTENT.
 */
package app.search.results

import androidx.collection.ArrayMap
import app.search.filter.StationFilterData
import app.util.roundTo
import app.util.toLatLng
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import de.raumobil.android.talsavel.R
import kotlin.math.abs
import org.jetbrains.anko.dip

class StationMapCallback(private val fragment: SearchMapFragment) : OnMapReadyCallback {
    override fun onMapReady(mapHost: GoogleMap) {
        if (!fragment.hasSize()) {
            return
        }

        // Without a presenter the method stops before clearing, so markers already on the map
        // stay.
        val presenter = fragment.presenter ?: return
        val filters = fragment.filtersFor(presenter)
        val departures = fragment.locations
        val selected = departures?.let(fragment::selectedLocation)
        val selectedCoord = selected?.let {
            LatLng(roundTo(it.latitude.toDouble(), 1000.0), roundTo(it.longitude.toDouble(), 1000.0))
        }

        // Clearing first keeps repeated calls from stacking markers.
        mapHost.clear()
        mapHost.uiSettings.setMapToolbarEnabled(false)
        mapHost.setInfoWindowAdapter(fragment)
        // Register the fragment's listeners on the map.
        mapHost.setOnInfoWindowClickListener(fragment)
        mapHost.setOnInfoWindowLongClickListener(fragment)

        // Zero-count entries are dropped. All entries lacking geo share the null key, which
        // ArrayMap accepts, so they end up on a single marker.
        val stops = filters.values
                .filter { it.count > 0 }
                .groupByTo(ArrayMap<LatLng?, MutableList<StationFilterData>>()) {
                    it.geo?.let { geo -> geo.toLatLng(1000.0) }
                }

        val boundsBuilder = LatLngBounds.builder()
        var hasOne = false

        val toggleHint = fragment.resources.getString(R.string.tap_to_toggle_long_tap_to_show)
        val approxInfo = fragment.resources.getString(R.string.approximate_position)

        // A group with a null key and no selected location has no coordinate and gets no marker.
        stops.forEach { (geo, stops) ->
            val coord = geo ?: selectedCoord

            if (coord != null) {
                if (stops.any { it.shown }) {
                    boundsBuilder.include(coord)
                    hasOne = true
                }

                // For entries with counts 2 of A and 1 of B, the title reads 2x A and 1x B on two
                // lines, plus the approximate-position line when geo is null.
                val stopsText = stops.joinToString("\n") {
                    "${it.count}x ${it.name}"
                } + (if (geo == null) "\n($approxInfo)" else "")

                val markerOptions = MarkerOptions()
                markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(
                                if (stops.any { it.shown }) {
                                    fragment.redStop
                                } else {
                                    fragment.greyStop
                                }))
                markerOptions.position(coord)
                markerOptions.title(stopsText)
                markerOptions.snippet(toggleHint)

                val marker = mapHost.addMarker(markerOptions)
                // The tag carries the group's entries, so code handling the marker can reach them.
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

            // Only one axis is widened: longitude is checked only when the latitude span is wide
            // enough. For a single point the span is 0, diff is 0.01 and the bounds grow 0.01
            // degrees each way. A span of 0.006 gives diff 0.007 and a final span of 0.02.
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

            // STOP_PADDING of 48 dp is converted to pixels for the display density.
            val update = CameraUpdateFactory.newLatLngBounds(bounds, fragment.requireActivity().dip(STOP_PADDING))
            mapHost.moveCamera(update)
        } else {
            // Move camera to selected station if available.
            selectedCoord?.let {
                // Zooms to level 10 on the selected location; with no selected location the camera
                // is left where it was.
                mapHost.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(it, 10f)
                )
            }
        }
    }

    companion object {
        /**
         * Measured in degrees of latitude or longitude.
         */
        private const val BOUNDS_MIN_EXTENT = 0.01
        private const val STOP_PADDING = 48
    }
}
