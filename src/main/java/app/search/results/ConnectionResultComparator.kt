/*
 * Forwards every comparison to whatever comparator the owner holds at call time.
 */
package app.search.results

import de.talsavel.android.model.connection.ConnectionResult

class ConnectionResultComparator (private val owner : ConnectionResultsOwner) : Comparator<ConnectionResult> {
    override fun compare(o1: ConnectionResult?, o2: ConnectionResult?): Int {
        return owner.comparator.compare(o1, o2)
    }
}
