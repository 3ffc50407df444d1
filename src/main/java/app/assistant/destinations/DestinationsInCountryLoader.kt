package app.assistant.destinations

import app.api.SearchApi
import app.nearby.AutoCompleteProvider
import app.cache.TieredCache
import app.util.fallbackToCache
import app.util.retryWhenBackoff
import de.talsavel.android.model.ListHolder
import g.a.f_2
import kotlin.Pair

class DestinationsInCountryLoader(val api: SearchApi) : (Pair<String, String>, TieredCache<ListHolder<Destination>, Pair<String, String>>) -> f_2<*> {
    /**
     * Applies AutoCompleteProvider's key function to each half and joins them with an underscore,
     * so (a, b) becomes key(a)_key(b).
     */
    object KeyFunction : (Pair<String, String>) -> String {
        override fun invoke(key: Pair<String, String>): String = "${
        AutoCompleteProvider.KeyFunction.instance.invoke(key.first)
        }_${
        AutoCompleteProvider.KeyFunction.instance.invoke(key.second)
        }"
    }

    /**
     * Pair halves go to destinationsInCountry in the pair's own order.
     */
    override fun invoke(key: Pair<String, String>, repo: TieredCache<ListHolder<Destination>, Pair<String, String>>): f_2<*> =
            api.destinationsInCountry(key.first, key.second).retryWhenBackoff().b(DestinationListMapper).fallbackToCache(key, repo)
}
