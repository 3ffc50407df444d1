/*
 * Turns a search result into a mutable station list sorted by ascending distance. A null station
 * list gives an empty list.
 */
package app.nearby

import de.talsavel.android.model.geo.NextStationsResult
import de.talsavel.android.model.geo.Station
import io.reactivex.functions.Function

object NextStationsSorter : Function<NextStationsResult, MutableList<Station>> {

    override fun apply(t: NextStationsResult): MutableList<Station> =
            t.stations?.sortedWith(StationDistanceComparator<Station>())?.toMutableList()
                    ?: ArrayList()

}
