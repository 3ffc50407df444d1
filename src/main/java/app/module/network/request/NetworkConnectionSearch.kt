/*
 * Runs a network connection search that also fills a second, return-trip results session from the
 * same stream. run registers that session with the results view, then streams results in
 * one-second batches. wrapObservable sends return-only batches to dummySearch and keeps the rest
 * for this search's own observer.
 */
package app.module.network.request

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.api.search.SimpleConnectionSearch
import de.talsavel.android.model.connection.ConnectionResult

import app.analytics.TimeTextFormatter
import app.search.results.SearchSessionFactory as SearchModelFactory
import app.search.results.SearchResultsFragment2
import app.util.observeOnMain
import unnamed.ReturnTripFilter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class NetworkConnectionSearch(
    args: SearchArgs,
    timeFormat: TimeTextFormatter,
    searchStreamProvider: SearchStreamProvider,
    callback: Observer<List<ConnectionResult>>,
    private val resultsView: SearchResultsFragment2,
    private val modelFactory: SearchModelFactory
) : SimpleConnectionSearch(args, timeFormat, searchStreamProvider, callback) {
    // Return results go to the dummy search, the rest stays in this search
    override fun Observable<List<ConnectionResult>>.wrapObservable(): Observable<List<ConnectionResult>> = publish()
        .autoConnect(2)
        .apply { map(ReturnTripFilter.RETURN_ONLY).filter(NonEmptyListPredicate).subscribe(dummySearch.subject) }
        .run { map(ReturnTripFilter.NON_RETURN_ONLY) }

    private val searchFactory = DummySearchFactory(this)
    /**
     * Must be set before wrapObservable runs, because reading an unset lateinit property throws.
     * run creates the return session before it builds the stream.
     */
    lateinit var dummySearch: DummySearch

    override fun run() {
        val returnArgs = args.copy(isInbound = true)
        val search = modelFactory.create(returnArgs, searchFactory).apply { finish() }
        resultsView.putSearch(searchFactory.keyOf(returnArgs), search)

        val observer = SearchSubscriber(this)
        // buffer groups single results into one list per second, which is empty when nothing
        // arrived. The isNotEmpty filter drops those lists and batches the non-return filter left
        // empty. autoConnect(2) connects only when this subscribe joins the dummy branch.
        Observable.create(NetworkOnSubscribe())
            .buffer(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOnMain()
            .wrapObservable()
            .filter { it.isNotEmpty() }
            .subscribe(observer)
        disposable = observer
    }

    class DummySearch(callback: Observer<List<ConnectionResult>>) : CancellableSearchCallback(callback) {
        override fun run() = Unit
    }
}
