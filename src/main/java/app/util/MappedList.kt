/*
 * Read-only view that applies the function to an element on each get, reading the held source list
 * without copying it.
 */
package app.util

import java.util.AbstractList

class MappedList<T, R>(val list: List<T>, val function: (T) -> R) : AbstractList<R>() {

    override fun    get(index: Int) = function(list[index])


    override val        size: Int get() = list.size


    override fun        removeAt(index: Int) = super.removeAt(index)
}
