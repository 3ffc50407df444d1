/*
 * Runs a connection search that emits only return connections, held back until the selected
 * outbound connection appears in the stream. EquatorMatchPredicate uses equator and reference to
 * recognise that outbound.
 */
package app.module.network.request

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.api.search.SimpleConnectionSearch
import de.talsavel.android.model.connection.ConnectionResult

import app.analytics.TimeTextFormatter

import io.reactivex.Observable
import io.reactivex.Observer

import io.reactivex.subjects.ReplaySubject

class DeduplicatingSearch(
        args: SearchArgs,
        timeFormat: TimeTextFormatter,
        searchStreamProvider: SearchStreamProvider,
        callback: Observer<List<ConnectionResult>>,
        val equator: ConnectionEquator
) : SimpleConnectionSearch(args, timeFormat, searchStreamProvider, callback) {
    // Replays return results once the selected outbound connection shows up in the stream
    override fun Observable<List<ConnectionResult>>.wrapObservable(): Observable<List<ConnectionResult>> =
            ReplaySubject.create<List<ConnectionResult>>().let { subject ->
                val shared = publish().autoConnect(2)

                // autoConnect(2) starts the upstream only once this replay branch and the trigger
                // below have both subscribed. The trigger subscribes only when the returned
                // observable is subscribed.
                shared.map(ReturnFilterMapper)
                        .subscribe(subject)

                // The subscriber is attached to the replay only after a batch matching reference
                // arrives, and it then receives every return batch seen so far. If the stream ends
                // with no match, it gets OutboundNotFoundException.
                subject.delaySubscription(shared.filter(EquatorMatchPredicate(this@DeduplicatingSearch))
                        .take(1)
                        .switchIfEmpty(Observable.error<List<ConnectionResult>>(OutboundNotFoundSupplier)))
            }

    /**
     * Throws at construction when no outbound connection is selected.
     */
    val reference = args.selectedOutbound!!.parent
}
