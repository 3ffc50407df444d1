/*
 * Retained fragment that owns the search models of a results screen: getSearch creates or reuses
 * one SearchModel per factory key and hooks its completion to analytics and its failure to a bus
 * event. Dependencies come from the application component during construction, and isReturn picks
 * both the return-trip or simple factory and the result store. Location and price requests are
 * cached as Observables so repeat callers share one request, and reset() cancels every model and
 * drops all caches.
 */
package app.search.results

import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.analytics.TimeTextFormatter
import app.api.SearchApi
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.core.AppComponent
import app.module.network.request.CachingSearchFactory
import app.module.network.request.SearchFactory
import app.module.network.request.SearchSessionFactory
import app.module.network.request.SearchStreamProvider
import app.search.filter.DepartureFilter
import app.search.results2.ConnectionResultHolder
import app.search.results2.ConnectionResultStore
import app.search.results2.ReturnTripResultStore
import app.util.argument
import app.util.formatIsoDate
import app.util.retryOnMain
import com.squareup.otto.Subscribe
import de.talsavel.android.MyApplication
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.PriceInfo
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.model.locations.LocationsResult
import io.reactivex.Observable
import javax.inject.Provider

class SearchResultsFragment2 : CoroutineFragment(), PricesManager {
    val isReturn: Boolean by argument<Boolean>()
    val searchesMap = HashMap<String, SearchModel>()
    /**
     * lazy, so isReturn is read on first use rather than while the fragment is being constructed.
     */
    val selectionManager: ConnectionResultHolder by lazy { if (isReturn) ReturnTripResultStore() else ConnectionResultStore() }
    val lastSearches = DepartureFilter()
    /**
     * Fully qualified because the imported SearchSessionFactory is the network package's type, a
     * different one.
     */
    lateinit var modelFactory: app.search.results.SearchSessionFactory
    lateinit var api: SearchApi
    lateinit var analyticsHelper: AnalyticsTracker
    lateinit var simpleConnectionSearchFactory: CachingSearchFactory
    lateinit var returnConnectionSearchFactory: SearchFactory
    /**
     * Keyed by SearchModel, which does not override equals, so each model instance gets its own
     * cached price request.
     */
    private val pricesObservables = ArrayMap<SearchModel, Observable<List<PriceInfo>>>()

    fun putSearch(key: String, model: SearchModel) {
        searchesMap[key] = model
    }

    fun getSearch(args: SearchArgs): SearchModel {
        // The key comes from whichever factory isReturn selects, so the same args can map to
        // different models for return and simple searches.
        val key = connectionSearchFactory.keyOf(args)
        var model = searchesMap[key]
        if (model == null) {
            model = modelFactory.create(args, connectionSearchFactory)
            this.putSearch(key, model)
            // Subscribed only when the model is created, so each key gets one SearchViewAnalytics
            // run on completion or one SearchFailureConsumer call on error.
            model!!.completable
                    .subscribe(SearchViewAnalytics(model, this, key, args),
                            SearchFailureConsumer(this, key, args))
        }
        return model!!
    }

    init {
        val component = MyApplication.component as AppComponent
        // Both consumers post on this bus, so it is set during construction, before any search
        // exists.
        bus = component.eventBusProvider.get()
        modelFactory = component.createSearchSessionFactory()
        api = component.searchProvider.get()
        analyticsHelper = component.analyticsTrackerProvider.get()
        simpleConnectionSearchFactory = component.createCachingSearchFactory()
        returnConnectionSearchFactory = SearchFactory(component.uiModule as Provider<TimeTextFormatter>, component.routeProvider as Provider<SearchStreamProvider>, component.createSearchSessionFactory())
        // Gives the return-trip factory a reference back to this fragment.
        returnConnectionSearchFactory.frag = this
    }

    fun reset() {
        // Models are cancelled before the map is cleared, so each one unregisters its preference
        // listener and stops its search.
        for (model in searchesMap.values) {
            model.cancel()
        }
        searchesMap.clear()
        lastSearches.resetFilters()
        selectionManager.clear()
        // Setting this to null makes the next getLocations issue a new request.
        observable = null
        pricesObservables.clear()
    }

    val connectionSearchFactory: SearchSessionFactory
        get() = if (isReturn) returnConnectionSearchFactory else simpleConnectionSearchFactory

    @Subscribe
    fun onConnectionClick(event: ConnectionClickEvent) {
        selectionManager.setResult(event.connection)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it the search map and cached Observables, across
        // configuration changes.
        retainInstance = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object : FragmentScreen<SearchResultsFragment2> {
        override fun getFragment() = SearchResultsFragment2()
    }

    private var observable: Observable<LocationsResult>? = null

    fun getLocations(args: SearchArgs): Observable<LocationsResult> {
        var locations = observable
        // Only one locations Observable is held, so later calls get it even with different args
        // until reset clears it.
        if (locations == null) {
            // cache comes before onErrorResumeNext, so the request runs once, and a failure is
            // replayed to each subscriber and turned into an empty completion by
            // ErrorResumeFunction.
            locations = api.locations(args.from, args.to).retryOnMain()
                    .cache()
                    .onErrorResumeNext(ErrorResumeFunction())
            observable = locations
        }
        return locations!!
    }

    override fun getPrices(search: SearchModel): Observable<List<PriceInfo>> {
        var prices = pricesObservables.get(search)
        if (prices != null) {
            return prices
        }
        val args = search.args
        val pair = args.getOrderedStations()
        val date = args.effectiveDate
        // The price window spans one week either side: an effective date D gives D minus seven
        // days to D plus seven days, both formatted as ISO dates.
        prices = api.prices(pair.first, pair.second, (date.minusWeeks(1)).formatIsoDate(), (date.plusWeeks(1)).formatIsoDate())
                .retryOnMain().cacheWithInitialCapacity(1)
        // Later calls for the same model return this Observable, whose cache replays the loaded
        // price list without a new request.
        pricesObservables.put(search, prices)
        return prices
    }
}
