/*
 * Wraps another comparator and breaks its ties by full local departure date-time, ascending.
 */
package app.saved

import de.talsavel.android.model.saved.SavedConnection
import kotlin.comparisons.compareValues

class FallbackComparator(private val default: Comparator<SavedConnection>) : Comparator<SavedConnection> {
    override fun compare(left: SavedConnection, right: SavedConnection): Int {
        return default.compare(left, right).let {
            // For example, with DepartureTimeComparator, two connections on the same day are
            // ordered by earlier departure time first.
            if (it == 0) compareValues(left.departureLocal, right.departureLocal) else it
        }
    }
}
