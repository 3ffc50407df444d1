package app.cache

import de.talsavel.android.model.locations.LocationsItem

internal class LocationMerger<T, R>(
    private val owner: LocationFetcher<*, *>,
    private val cachedItems: List<Pair<IndexedValue<String>, LocationsItem?>>,
    private val notCachedItems: List<Pair<IndexedValue<String>, LocationsItem?>>
) : io.reactivex.functions.Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        // Assumes the response follows the order of notCachedItems, since pairAndStore matches
        // items by position.
        val response = t as List<LocationsItem?>
        // Merge the not cached stations with the just loaded stations
        val uncached = owner.lookup.pairAndStore(notCachedItems, response)
        // Concatenate the cached stations and the newly loaded ones, sort them by index
        val sorted = (cachedItems + uncached).sortedWith(IndexComparator<Pair<IndexedValue<String>, LocationsItem?>>())

        // One entry per original key, in key order, with null for failed lookups.
        return sorted.map { it.second }  as R
    }
}
