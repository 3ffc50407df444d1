package app.cache

import de.talsavel.android.model.locations.LocationsItem
import java.util.concurrent.Callable

/**
 * Callable to lookup values from the cache
 *
 * See [LocationLookup] for details
 * @return the cached and the not cached elements, each paired with its index
 */
internal class CachedLookupTask<V>(private val owner: LocationLookup, private val keys: List<String>) :
    Callable<Pair<List<Pair<IndexedValue<String>, LocationsItem?>>, List<Pair<IndexedValue<String>, LocationsItem?>>>> {
    /**
     * Makes one persistence lookup per key. Each key keeps its original position as an
     * IndexedValue so results can be re-sorted after merging.
     */
    override fun call(): Pair<List<Pair<IndexedValue<String>, LocationsItem?>>, List<Pair<IndexedValue<String>, LocationsItem?>>> {

        /*
        Iterate over all station keys and query the cache
        Every key is associated with an index that is also returned, we need that for later
         */
        val cachedXX : MutableList<Pair<IndexedValue<String>, LocationsItem?>> = mutableListOf()
        // Duplicate keys get separate indices and are each looked up.
        keys.withIndex().map { it: IndexedValue<String> ->
            val item: LocationsItem? = owner.persistence.get(it.value)
            cachedXX.add(Pair(it, item ?: null))
        }

        val cached = cachedXX.toList()

        /*
        Since the Pairs are homogenous we can easily partition them
         */
        val cachedYYY : MutableList<Pair<IndexedValue<String>, LocationsItem?>> = mutableListOf()
        val notCachedYY : MutableList<Pair<IndexedValue<String>, LocationsItem?>> = mutableListOf()

        cached.forEach {
            // A null item means a cache miss. For keys [a, b, c] with only b cached this returns
            // ([1:b], [0:a, 2:c]).
            if(it.second != null)
                cachedYYY.add(it)
             else
                 notCachedYY.add(it)
        }

        return Pair(cachedYYY.toList(), notCachedYY.toList())
    }
}
