/*
 * Tests a connection's departure stop (kind 0) or arrival stop (kind 1) for equality with the
 * name. A null name matches only a null stop.
 */
package unnamed

import de.talsavel.android.model.connection.ConnectionResult

class StopNameMatcher(
    val kind: Int,
    val stopName: String?
) : (ConnectionResult) -> Boolean {

    override fun invoke(
        connection: ConnectionResult
    ) = when (kind) {
        0 -> connection.departureStop == stopName
        1 -> connection.arrivalStop == stopName
        else -> throw NullPointerException()
    }
}
