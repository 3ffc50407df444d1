package app.search.results

import de.talsavel.android.model.connection.ConnectionResult
import java.util.AbstractList

/**
 * Read-only view: size and items are read from owner.getAll() on every call, nothing is copied.
 */
class ConnectionResultList(private val owner : ConnectionResultsOwner) : AbstractList<ConnectionResult?>() {
    override val size: Int
        get() = owner.getAll().g

    override fun get(index: Int): ConnectionResult? {
        return owner.getAll().a(index) as ConnectionResult?
    }
}
