/*
 * Caps a DiskList at maxSize by dropping tail elements, at construction and after every insert,
 * and then calls scheduleFlush.
 */
package app.cache

import java.io.File
import java.io.Serializable

class BoundedList<E : Serializable>(file: File, private val maxSize: Int, autoFlush: Boolean = true) : DiskList<E>(FileStreams(file), autoFlush) {

    init {
        if (trimToMaxSize()) {
            scheduleFlush()
        }
    }

    override fun insert(index: Int, element: E) {
        list.add(index, element)
        trimToMaxSize()
        scheduleFlush()
    }

    /**
     * Returns true only if it removed something; with size 12 and maxSize 10, the last two
     * elements go.
     */
    fun trimToMaxSize(): Boolean {
        if (list.size <= maxSize) {
            return false
        }
        while (list.size > maxSize) {
            list.removeAt(list.size - 1)
        }
        return true
    }
}
