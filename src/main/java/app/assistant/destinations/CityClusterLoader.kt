/*
 * Loads the city list for a string key from the search API, retries with backoff, wraps the list
 * in a ListHolder and passes it through fallbackToCache with that key and the given tiered cache.
 */
package app.assistant.destinations

import app.api.SearchApi
import app.cache.TieredCache
import app.util.fallbackToCache
import app.util.retryWhenBackoff
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.City
import io.reactivex.Observable

class CityClusterLoader(val api: SearchApi) : (String, TieredCache<String, ListHolder<City>>) -> Observable<ListHolder<City>> {
    override fun invoke(key: String, repo: TieredCache<String, ListHolder<City>>): Observable<ListHolder<City>> =
            api.cities(key).retryWhenBackoff().map(CitiesResultMapper.instance).fallbackToCache(key, repo)
}
