/*
 * A store with a second slot that holds return legs. setValue puts return results and null into
 * returnResult and other results into result, notifying listeners the same way the base does.
 * resultFor picks the slot by args.isRoundTrip, and test matches either slot.
 */
package app.search.results2

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult

class ReturnTripResultStore : ConnectionResultStore() {
    private var returnResult: ConnectionResult? = null
    override fun test(item: ConnectionResult): Boolean {
        return item == returnResult || super.test(item)
    }

    override fun setValue(value: ConnectionResult?) {
        // Null and return trips are kept in returnResult, other results in result
        if (value == null || value.isReturn) {
            if (returnResult != value) {
                val old = returnResult
                returnResult = value
                notifyListeners(old, value)
            }
        } else {
            if (result != value) {
                val old = result
                result = value
                notifyListeners(old, value)
            }
        }
    }

    override fun clear() {
        listeners.clear()
        result = null
        // Both slots are emptied, and no listener is notified.
        returnResult = null
    }

    override fun resultFor(args: SearchArgs): ConnectionResult? {
        return if (args.isRoundTrip) returnResult else result
    }
}
