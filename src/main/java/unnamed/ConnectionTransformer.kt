/*
 * Maps a connection result to the value FilterSortPrefs.getSortPrice returns for it, as an untyped
 * function that can be used as a sort key.
 */
package unnamed

import app.search.results.FilterSortPrefs
import de.talsavel.android.model.connection.ConnectionResult

class ConnectionTransformer(
    val kind: Int
) : (ConnectionResult) -> Any? {

    override fun invoke(c: ConnectionResult): Any? = when (kind) {
        // Kinds 0 to 3 all take the same call, so the four companion instances return the same
        // value for a given connection; other kinds throw NullPointerException.
        0 -> FilterSortPrefs.getSortPrice(c)
        1 -> FilterSortPrefs.getSortPrice(c)
        2 -> FilterSortPrefs.getSortPrice(c)
        3 -> FilterSortPrefs.getSortPrice(c)
        else -> throw NullPointerException()
    }

    companion object {
        @JvmField
        val DEPARTURE_TRANSFORM = ConnectionTransformer(0)

        @JvmField
        val ARRIVAL_TRANSFORM = ConnectionTransformer(1)

        @JvmField
        val ARRIVAL_TRANSFORM_ALT = ConnectionTransformer(2)

        @JvmField
        val DEPARTURE_TRANSFORM_ALT = ConnectionTransformer(3)
    }
}
