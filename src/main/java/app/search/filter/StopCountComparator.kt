package app.search.filter

import java.util.Comparator

/**
 * Orders stop ids by the [StationFilterData.count] found in the provided map, in descending order
 */
internal class StopCountComparator<T>(private val map: Map<String, StationFilterData>) : Comparator<T> {
    
    /**
     * The arguments are swapped to get descending order. An id missing from the map throws.
     */
    override fun compare(o: T, o1: T): Int = compareValues(map[o1 as String]!!.count, map[o as String]!!.count)
}
