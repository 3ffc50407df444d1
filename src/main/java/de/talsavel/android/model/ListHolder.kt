/*
 * Serializable list snapshot, stamped by default with the current time when created. The companion
 * builds freshness predicates. validFunc converts n units to milliseconds and delegates to
 * validFuncForDuration, whose predicate compares the timestamp plus the maximum age with the
 * current time.
 */
package de.talsavel.android.model

import java.io.Serializable
import java.util.concurrent.TimeUnit

class ListHolder<out T> constructor(val list: List<T> = emptyList<T>(), val timestamp: Long = System.currentTimeMillis()) : Serializable {

    companion object {
        private const val serialVersionUID = 23145L

        /**
         * Example: validFunc(2) gives maxAge 172,800,000 ms, so a holder stamped at T passes only
         * while the current time is below T + 172,800,000.
         */
        fun <T> validFunc(n: Int, unit: TimeUnit = TimeUnit.DAYS): (ListHolder<T>) -> Boolean {
            val maxAge = unit.toMillis(n.toLong())
            return validFuncForDuration(maxAge)
        }

        // The returned predicate holds while the holder is younger than maxAge milliseconds.
        fun <T> validFuncForDuration(maxAge: Long): (ListHolder<T>) -> Boolean {
            return {
                it.timestamp + maxAge > System.currentTimeMillis()
            }
        }
    }

    /**
     * Prints the list size rather than its elements.
     */
    override fun toString(): String {
        return "ListHolder(listSize=${list.size}, timestamp=$timestamp)"
    }
}
