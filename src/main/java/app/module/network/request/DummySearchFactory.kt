/*
 * Hands out a single DummySearch for the owning NetworkConnectionSearch and stores it in
 * owner.dummySearch, so the owner's stream can feed it.
 */
package app.module.network.request

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult

import io.reactivex.Observer

class DummySearchFactory(private val owner: NetworkConnectionSearch) : SearchKeyFactory() {
    override fun startSearch(args: SearchArgs, callback: Observer<List<ConnectionResult>>): Cancellable {
        // A second startSearch call fails with IllegalArgumentException.
        require(!started)
        started = true
        return NetworkConnectionSearch.DummySearch(callback).also { owner.dummySearch = it }
    }

    private var started = false
}
