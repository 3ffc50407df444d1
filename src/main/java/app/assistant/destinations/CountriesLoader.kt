/*
 * Loads the whole country list from the search API with a Unit key, retries with backoff, wraps it
 * through CountryListMapper and passes it through fallbackToCache with the tiered cache.
 */
package app.assistant.destinations

import app.api.SearchApi
import app.cache.TieredCache
import app.util.fallbackToCache
import app.util.retryWhenBackoff
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.Country
import io.reactivex.Observable

class CountriesLoader(val api: SearchApi) : (Unit, TieredCache<Unit, ListHolder<Country>>) -> Observable<ListHolder<Country>> {
    override fun invoke(key: Unit, repo: TieredCache<Unit, ListHolder<Country>>): Observable<ListHolder<Country>> =
            api.countries().retryWhenBackoff().map(CountryListMapper).fallbackToCache(key, repo)
}
