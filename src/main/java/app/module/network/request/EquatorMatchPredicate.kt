/*
 * Passes a batch when any result in it matches the search's reference under the search's equator;
 * an empty batch never passes.
 */
package app.module.network.request

import de.talsavel.android.model.connection.ConnectionResult

import io.reactivex.functions.Predicate

class EquatorMatchPredicate(val search: DeduplicatingSearch) : Predicate<List<ConnectionResult>> {
    override fun test(results: List<ConnectionResult>) = results.any {
        search.equator.matches(it, search.reference)
    }
}
