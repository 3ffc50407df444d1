package app.assistant.destinations

import app.api.SearchApi
import app.cache.TieredCache
import app.util.fallbackToCache
import app.util.retryWhenBackoff
import de.talsavel.android.model.ListHolder
import g.a.f_2

/**
 * The country list has a single global entry, so Unit serves as the cache key.
 */
class CountriesLoader(val api: SearchApi) : (Unit, TieredCache<ListHolder<Country>, Unit>) -> f_2<*> {
    override fun invoke(key: Unit, repo: TieredCache<ListHolder<Country>, Unit>): f_2<*> =
            api.countries().retryWhenBackoff().b(CountryListMapper).fallbackToCache(key, repo)
}
