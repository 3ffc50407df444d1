package app.cache

/**
 * Comparator for sorting input and output elements
 */
internal class IndexComparator<T> : java.util.Comparator<T> {
    /**
     * Orders pairs by the index of their first element. Any other element type throws
     * ClassCastException.
     */
    override fun compare(a: T, b: T) = compareValues(
        ((a as Pair<*, *>).first as IndexedValue<*>).index,
        ((b as Pair<*, *>).first as IndexedValue<*>).index
    )
}
