/*
 * Refreshes the price of one saved connection by rerunning its search, matching the original
 * result among the new results and persisting the updated connection. startPriceRefresh drives the
 * flow: it builds a search model from the saved connection's arguments, waits for it to finish,
 * copies price data from the matching result, saves, and posts a PriceRefreshCompletedEvent. The
 * search model and the connection being refreshed are held as shared state while a refresh runs
 * and cleared afterwards, so isCurrentConnection can tell which connection is in progress.
 */
package app.saved

import app.cache.SavedConnectionRepository as SavedConnectionFiles
import app.core.AppComponent
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.module.network.request.CachingSearchFactory
import app.module.network.request.ConnectionEquality
import app.saved.search.toSearchArgs
import app.search.results.SearchModel
import app.search.results.SearchSessionFactory
import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.events.PriceRefreshCompletedEvent
import de.talsavel.android.model.saved.SavedConnection
import java.util.Date
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await

class SavedConnectionFragment : CoroutineFragment() {

    /**
     * Holds the search model of the refresh in progress, so a new refresh or onDestroy can cancel
     * it.
     */
    private var searchViewModel: SearchModel? = null

    lateinit var svmFactory: SearchSessionFactory
    lateinit var searchFactory: CachingSearchFactory
    lateinit var savedConnectionManager: SavedConnectionManager

    private val resultMatcher = ConnectionEquality()

    /**
     * Set only while a refresh is running, and read by isCurrentConnection.
     */
    private var savedConnection: SavedConnection? = null

    // Injection
    init {
        val appComponent = MyApplication.component as AppComponent
        bus = appComponent.eventBusProvider.get()
        svmFactory = appComponent.createSearchSessionFactory()
        searchFactory = appComponent.createCachingSearchFactory()
        savedConnectionManager = appComponent.savedConnectionRepositoryProvider.get()
    }

    companion object : FragmentScreen<SavedConnectionFragment> {
        override fun getFragment() = SavedConnectionFragment()
    }

    override fun onDestroy() {
        // Cancels any running search so it does not outlive the fragment.
        searchViewModel?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun isCurrentConnection(savedConnection: SavedConnection) = this.savedConnection == savedConnection

    fun startPriceRefresh(
        c: ConnectionResult,
        saved: SavedConnection
    ): Deferred<Unit> = async(start = CoroutineStart.UNDISPATCHED) {
        // Only one search model is tracked at a time, so the previous one is cancelled before
        // being replaced.
        searchViewModel?.cancel()
        this@SavedConnectionFragment.savedConnection = saved
        val args = saved.toSearchArgs()
        val svm = svmFactory.create(args, searchFactory)
        searchViewModel = svm
        svm.finish()
        // The search started when the model was created.
        // Errors show a toast and then count as completion, so matching still runs on whatever
        // results exist.
        svm.completable
            .doOnError(SearchErrorConsumer(this@SavedConnectionFragment))
            .onErrorResumeNext(CompleteOnErrorFunction)
            .await()

        // find matching connection result
        val filteredConnectionResult = svm.resultsFilter.firstOrNull {
            // The first new result that ConnectionEquality considers the same connection as the
            // one passed in is taken; null means none matched.
            resultMatcher.matches(c, it)
        }
        // apply result to saved connection
        val priceChanged = with(saved) {
            filteredConnectionResult?.let { result ->
                (result.price != price).also {
                    price = result.price
                    currencyCode = result.currencyCode ?: currencyCode
                    currencySymbol = result.currencySymbol ?: currencySymbol
                    deepLink = result.deepLink ?: deepLink
                }
            } ?: false
        }
        // Stamped even when no match was found, so lastUpdate records the attempt rather than a
        // price change.
        saved.lastUpdate = Date()
        // persist the updated connection
        val impl: SavedConnectionFiles = (savedConnectionManager as SavedConnectionRepository).persistence
        impl.save(saved)
        // clear state
        searchViewModel = null
        this@SavedConnectionFragment.savedConnection = null

        // notify listeners that the price refresh completed
        bus.post(
            PriceRefreshCompletedEvent(
                savedConnection = saved,
                successful = filteredConnectionResult != null,
                updated = priceChanged
            )
        )
    }
}
