/*
 * Orders saved connections by departure calendar date, latest first; connections departing on the
 * same day compare equal, whatever their times.
 */
package app.saved

import de.talsavel.android.model.saved.SavedConnection
import kotlin.comparisons.compareValues

class DepartureTimeComparator : Comparator<SavedConnection> {
    override fun compare(left: SavedConnection, right: SavedConnection): Int =
        compareValues(right.departureLocal.toLocalDate(), left.departureLocal.toLocalDate())
}
