/*
 * Takes the result of a location lookup and pairs each location with an indexed stop. It rebuilds
 * each pair as a Stop that keeps the stop's name, colour and index, merges these with the existing
 * stops, and passes the ordered list to initMap.
 */
package app.connection.details

import app.details.marker.Stop
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.geo.GeoLocation
import de.talsavel.android.model.locations.LocationsItem
import io.reactivex.functions.Consumer
import kotlin.collections.IndexedValue

/**
 * A place to store all the logic processing a list of GeoLocations to stops, assigning them their
 * indexed colouring and placing them in the map.
 */
class ConnectionFilter<T>(
    private val initializer: MapInitializer,
    private val fragment: ConnectionDetailsFragment2,
    private val existingStops: List<IndexedValue<Stop>>,
    private val indexedStops: List<IndexedValue<Stop>>
) : Consumer<T> {

    override fun accept(t: T) {
        // t is treated as a list of lookup results aligned position by position with indexedStops;
        // if any entry is null, initMap is not called for this result.
        val geoLocations = t as List<LocationsItem?>

        // if any location is null, exit early
        if (geoLocations.any { it == null }) return

        val indexedStopIterator = indexedStops.listIterator()
        val indexedGeoLocationIterator = geoLocations.listIterator()

        // The two lists are paired by position and pairing stops at the shorter one: 3 indexed
        // stops and 2 locations give 2 rebuilt stops, and the third stop is dropped.
        val indexedWithLocations = (Math.min(indexedStops.size, geoLocations.size)).let { size ->
            val ret = ArrayList<IndexedValue<Stop>>(size)
            while (indexedStopIterator.hasNext() && indexedGeoLocationIterator.hasNext()) {
                val next = indexedStopIterator.next()
                val nextLoc = indexedGeoLocationIterator.next()!!
                val geo = GeoLocation(nextLoc.latitude, nextLoc.longitude).let {
                    Stop(next.value.name, it, next.value.color, false)
                }
                // The original index is kept so that the rebuilt stops can be ordered together
                // with existingStops.
                ret.add(IndexedValue(next.index, geo))
            }
            ret
        }

        // IndexedValueComparator orders the merged group, and the indices are then dropped so that
        // initMap receives plain stops.
        val allMarkers = (existingStops + indexedWithLocations)
            .sortedWith(IndexedValueComparator())
            .map { it.value }

        initializer.initMap(fragment, allMarkers)
    }
}
