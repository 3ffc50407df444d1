/*
 * Loads destination cities for a pair of strings from the search API, retries with backoff, maps
 * them to a ListHolder and passes the result through fallbackToCache with the pair key and tiered
 * cache. A nested key function turns the pair into one string for places that need a plain string
 * key.
 */
package app.assistant.destinations

import app.api.SearchApi
import app.nearby.AutoCompleteProvider
import app.cache.TieredCache
import app.util.fallbackToCache
import app.util.retryWhenBackoff
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.DestinationCity
import io.reactivex.Observable
import kotlin.Pair

class DestinationsInCountryLoader(val api: SearchApi) : (Pair<String, String>, TieredCache<Pair<String, String>, ListHolder<DestinationCity>>) -> Observable<ListHolder<DestinationCity>> {
    /**
     * Each half goes through AutoCompleteProvider.KeyFunction and the two are joined with an
     * underscore, so a pair (a, b) gives f(a)_f(b).
     */
    object KeyFunction : (Pair<String, String>) -> String {
        override fun invoke(key: Pair<String, String>): String = "${
        AutoCompleteProvider.KeyFunction.invoke(key.first)
        }_${
        AutoCompleteProvider.KeyFunction.invoke(key.second)
        }"
    }

    override fun invoke(key: Pair<String, String>, repo: TieredCache<Pair<String, String>, ListHolder<DestinationCity>>): Observable<ListHolder<DestinationCity>> =
            api.destinationsInCountry(key.first, key.second).retryWhenBackoff().map(DestinationListMapper).fallbackToCache(key, repo)
}
