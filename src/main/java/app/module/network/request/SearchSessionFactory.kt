/*
 * Starts a search that reports result batches to an observer and returns a cancel handle, and
 * derives a string key for each set of search arguments.
 */
package app.module.network.request

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult

import io.reactivex.Observer

interface SearchSessionFactory {
    fun startSearch(args: SearchArgs, callback: Observer<List<ConnectionResult>>): Cancellable
    fun keyOf(args: SearchArgs): String
}
