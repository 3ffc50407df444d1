/*
 * Picks one time field of a connection result and returns it untyped, so it can serve as a sort or
 * compare key. Kinds 0, 3, 4 and 5 read departure, and kinds 1, 2 and 6 read arrival.
 */
package unnamed

import de.talsavel.android.model.connection.ConnectionResult

class ConnectionTimeGetter(
    val kind: Int
) : (ConnectionResult) -> Any? {

    override fun invoke(
        connection: ConnectionResult
    ): Any? = when (kind) {
        // Any kind outside 0 to 6 reaches the else branch and throws NullPointerException when
        // invoked, not when constructed.
        0, 3, 4, 5 ->
            connection.departure

        1, 2, 6 ->
            connection.arrival

        else -> throw NullPointerException()
    }

    companion object {
        @JvmField
        val DEPARTURE_FIRST = ConnectionTimeGetter(0)

        @JvmField
        val ARRIVAL_FIRST = ConnectionTimeGetter(1)

        @JvmField
        val ARRIVAL_SECOND = ConnectionTimeGetter(2)

        @JvmField
        val DEPARTURE_SECOND = ConnectionTimeGetter(3)

        @JvmField
        val DEPARTURE_THIRD = ConnectionTimeGetter(4)

        @JvmField
        val DEPARTURE_FOURTH = ConnectionTimeGetter(5)

        @JvmField
        val ARRIVAL_THIRD = ConnectionTimeGetter(6)
    }
}
