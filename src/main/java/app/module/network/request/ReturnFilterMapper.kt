/*
 * Maps a batch to a new ArrayList holding only the results whose isReturn is true; the list may be
 * empty.
 */
package app.module.network.request

import de.talsavel.android.model.connection.ConnectionResult

import io.reactivex.functions.Function

object ReturnFilterMapper : Function<List<ConnectionResult>, List<ConnectionResult>> {
    override fun apply(results: List<ConnectionResult>) =
            results.filterTo(ArrayList(), ConnectionResult::isReturn)
}
