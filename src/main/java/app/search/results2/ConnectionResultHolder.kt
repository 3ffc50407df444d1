/*
 * The contract for a subscribable holder of a chosen connection result: it is looked up by search
 * arguments, replaced with setResult and emptied with clear.
 */
package app.search.results2

import app.analytics.Subscribable
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult

interface ConnectionResultHolder : Subscribable<ConnectionResult> {
    fun resultFor(args: SearchArgs): ConnectionResult?
    fun setResult(result: ConnectionResult?)
    fun clear()
}
