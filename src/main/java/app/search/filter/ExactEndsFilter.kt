/*
 * True only when each end of a connection is flagged as exact or as an airport; either flag is
 * enough for that end.
 */
package app.search.filter

import de.talsavel.android.model.connection.ConnectionResult

object ExactEndsFilter {
    fun hasExactEnds(connection: ConnectionResult): Boolean {
        return (connection.isDepartureExact || connection.isDepartureAirport) && (connection.isArrivalExact || connection.isArrivalAirport)
    }
}
