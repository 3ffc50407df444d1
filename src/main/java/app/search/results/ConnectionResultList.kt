package app.search.results

import de.talsavel.android.model.connection.ConnectionResult
import java.util.AbstractList

/**
 * Read-only view: size and items are read from owner.allResults on every call, nothing is copied.
 */
class ConnectionResultList(private val owner : ConnectionResultsOwner) : AbstractList<ConnectionResult>() {
    override val size: Int
        get() = owner.allResults.size()

    override fun get(index: Int): ConnectionResult {
        return owner.allResults.get(index)
    }
}
