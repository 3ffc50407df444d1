package app.assistant.destinations

import app.api.SearchApi
import app.cache.TieredCache
import app.util.fallbackToCache
import app.util.retryWhenBackoff
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.DestinationCity
import g.a.f_2

/**
 * The same key goes to the API call and to fallbackToCache, so fetched and cached entries share
 * one key.
 */
class CityClusterLoader(val api: SearchApi) : (String, TieredCache<ListHolder<DestinationCity>, String>) -> f_2<*> {
    override fun invoke(key: String, repo: TieredCache<ListHolder<DestinationCity>, String>): f_2<*> =
            api.cities(key).retryWhenBackoff().b(CitiesResultMapper.instance).fallbackToCache(key, repo)
}
