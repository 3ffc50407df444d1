package app.cache

import app.util.retryWhenBackoff
import de.talsavel.android.model.locations.LocationsItem

/**
 * For all not cached stations, look them up via the [app.api.SearchApi], return cached stations immediately.
 *
 * See [LocationLookup] for details
 * @param t output of [CachedLookupTask.call]
 * @return all stations (cached and newly loaded)
 */
internal class LocationFetcher<T, R>(val lookup: LocationLookup) : io.reactivex.functions.Function<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t:Any): Any? {
        // t is the Pair returned by CachedLookupTask.call: hits first, then misses.
        val (cachedItems: List<Pair<IndexedValue<String>, LocationsItem?>>, notCachedItems: List<Pair<IndexedValue<String>, LocationsItem?>>) =
            t as Pair<List<Pair<IndexedValue<String>, LocationsItem?>>, List<Pair<IndexedValue<String>, LocationsItem?>>>

        // Only the missing keys are requested, in their original relative order. With no misses,
        // no request is made.
        return if (notCachedItems.isNotEmpty()) {
            // For not cached items, ask the API
            lookup.api.multipleLocations(notCachedItems.map { it.first.value }).retryWhenBackoff().map(
                LocationMerger(this, cachedItems, notCachedItems)
            )
        } else {
            // If there's no need to ask the API, return the cached items
            io.reactivex.Observable.just(cachedItems.map { it.second })
        }
    }
}
