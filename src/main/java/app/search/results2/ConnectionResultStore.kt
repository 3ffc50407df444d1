/*
 * Holds one chosen connection result and tells weakly held listeners when it changes. setResult
 * forwards to setValue, which acts only on a different value and then hands the old and new
 * results to each listener. test tells whether an item is the held result.
 */
package app.search.results2

import app.analytics.Listener
import app.util.newWeakSet
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult

open class ConnectionResultStore : ConnectionResultHolder {
    @JvmField
    protected var result: ConnectionResult? = null
    /**
     * A weak set, so subscribing does not keep a listener alive.
     */
    protected val listeners: MutableSet<Listener<ConnectionResult>> = newWeakSet()

    override fun resultFor(args: SearchArgs): ConnectionResult? {
        // args is ignored here because this store has a single slot.
        return result
    }

    open fun setValue(value: ConnectionResult?) {
        if (value != result) {
            val old = result
            result = value
            notifyListeners(old, value)
        }
    }

    override fun setResult(value: ConnectionResult?) {
        setValue(value)
    }

    override fun clear() {
        // Both the listeners and the result are dropped without any notification.
        listeners.clear()
        result = null
    }

    override fun subscribe(listener: Listener<ConnectionResult>) {
        listeners.add(listener)
    }

    override fun test(item: ConnectionResult): Boolean {
        return item == result
    }

    protected fun notifyListeners(o1: ConnectionResult?, o2: ConnectionResult?) {
        listeners.forEach {
            // Each listener gets the old result, then the new one, and null values are skipped.
            o1?.let { it1 -> it.accept(it1) }
            o2?.let { it1 -> it.accept(it1) }
        }
    }
}
