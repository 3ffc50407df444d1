/*
 * Orders elements by the index of the IndexedValue each is cast to; an element that is not an
 * IndexedValue makes the cast throw ClassCastException.
 */
package app.connection.details

import kotlin.collections.IndexedValue
import kotlin.comparisons.compareValues

class IndexedValueComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return compareValues((a as IndexedValue<T>).index, (b as IndexedValue<T>).index)
    }
}
