/*
 * Shows one day's list of connection search results. The search model comes from a retained
 * fragment, so results outlive this fragment's view. onCreate pulls its collaborators from the
 * application component. onViewCreated creates the layout manager and the date header, and
 * onActivityCreated, which runs after it, builds the adapter around that layout manager and wires
 * the model's filter updater and presenter to it. onDestroyView unhooks them again, and a pending
 * analytics event is sent once the page becomes visible, with its pending flag kept across saved
 * state.
 */
package de.talsavel.android.search

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.os.Handler
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.core.AppComponent
import app.core.BaseFragment
import app.core.findFragment
import app.analytics.callback.SearchDelegateFactory
import app.module.network.request.CancellableSearchCallback
import app.search.results.EventPresenterFactory
import app.search.results.ScrollToConnectionTask
import app.search.results.SearchModel
import app.search.results.SearchResultsFragment2
import app.search.view.SearchResultAdapter
import app.search.advices2.SearchAdvicesLoader
import app.util.argument
import app.util.eventBusProperty
import app.util.getActivityFragmentManager
import butterknife.ButterKnife
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import dagger.Lazy
import dagger.internal.DoubleCheck
import de.talsavel.android.MyApplication
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.model.events.PromotePseudoItemClickedEvent
import de.talsavel.android.model.events.RequestScrollToDateEvent
import de.talsavel.android.view.HackLinearLayoutManager
import de.raumobil.android.talsavel.R
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import javax.inject.Provider

class SearchResultsFragment : BaseFragment() {

    val searchArgs: SearchArgs by argument()
    val bus: Bus by eventBusProperty()

    private lateinit var analyticsDateFormat: Lazy<DateTimeFormatter>
    private lateinit var weekDayDayMonthFormat: DateTimeFormatter

    private lateinit var responsiveFactory: SearchDelegateFactory
    private lateinit var presenterFactory: EventPresenterFactory
    private lateinit var pseudoItemConfigurator: SearchAdvicesLoader

    lateinit var sharedPreferences: SharedPreferences
    lateinit var retainedFragment: SearchResultsFragment2

    var resultsAdapter: SearchResultAdapter? = null
    /**
     * True while the search analytics event is still owed; restored from saved state and cleared
     * once setUserVisibleHint sends it.
     */
    var isToTrack = false

    private lateinit var layoutManager: HackLinearLayoutManager
    lateinit var viewModel: SearchModel
    /**
     * Fixed in onCreate from the search arguments and used both for the header text and the
     * analytics date label.
     */
    private lateinit var date: LocalDate

    override val titleRes: Int
        get() = R.string.connections

    override fun getAnalyticsScreenName(): String? = null

    override fun shouldTrackScreen(): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // No saved state and no adapter yet means a first creation, so tracking is owed; with no
        // saved state but an existing adapter the flag is left unchanged.
        if (savedInstanceState == null && resultsAdapter == null) {
            isToTrack = true
        } else if (savedInstanceState != null) {
            isToTrack = savedInstanceState.getBoolean(STATE_IS_TO_TRACK)
        }

        // The `!!` throws if the retained fragment is not in the activity's fragment manager; the
        // model it returns for these arguments keeps results across view recreation.
        retainedFragment = findFragment(SearchResultsFragment2, getActivityFragmentManager())!!
        viewModel = retainedFragment.getSearch(searchArgs)

        // Set only for a return leg: the parent of the outbound connection already chosen.
        val r = searchArgs.selectedOutbound?.parent
        val dateToUse = searchArgs.effectiveDate
        if (r != null) {
            // Only show connections departing after the outbound arrival on the same day
            if (r.arrival!!.toLocalDate() == dateToUse) {
                // A missing arrival offset falls back to UTC, so a 14:30 arrival with no offset
                // becomes 14:30Z before it is handed to the filter.
                val arrivalTime = r.arrival.atOffset(r.arrivalOffset ?: ZoneOffset.UTC)
                val f = viewModel.resultsFilter
                f.departureOfLeavingConnection = arrivalTime
                f.rebuildVisible()
            }
        }

        // The day suggester exists only when this fragment sits inside a
        // SearchResultsHostFragment; otherwise the presenter gets null.
        val hostFragment = parentFragment
        val dayWithResultsSuggester =
            if (hostFragment is SearchResultsHostFragment) hostFragment.presenter else null
        val container = requireView().findViewById<FrameLayout>(R.id.layoutSearchResultsRoot)
        val presenter = presenterFactory.create(container, dayWithResultsSuggester)
        // The current state is rendered first and the presenter is registered afterwards, so later
        // model changes reach it through the listener.
        presenter.renderModel(viewModel)
        viewModel.listener = presenter

        val hostingActivity = activity!!
        val results = viewModel.resultsFilter
        val loader = responsiveFactory.createResultsLoader(this)
        val adapter = SearchResultAdapter(hostingActivity, layoutManager, results, loader)
        layoutManager.adapter = adapter
        // The position indexes resultsFilter, the same filtered list the adapter was built on, so
        // clicks map to the visible connection.
        adapter.itemClickListener = { itemView, position ->
            val connection = viewModel.resultsFilter[position]
            bus.post(ConnectionClickEvent(connection, searchArgs, itemView))
        }
        pseudoItemConfigurator.loadAdvices(this, adapter)
        resultsAdapter = adapter

        // Giving the filter's updater the adapter and layout manager lets filter changes drive the
        // list; onDestroyView clears both again.
        val filter = viewModel.resultsFilter
        val adapterUpdater = filter.listUpdater
        adapterUpdater.adapter = resultsAdapter
        adapterUpdater.layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = resultsAdapter

        if (searchArgs.isInbound) {
            // The cast throws if the model's search is not a CancellableSearchCallback; for a
            // finished inbound search the user's filters are applied again straight away.
            val search = viewModel.search as CancellableSearchCallback
            if (search.hasTerminated()) {
                viewModel.resultsFilter.usersFilter?.applyFilters()
            }
        }
    }

    /**
     * Expects the clicked view's tag to hold a LocalDate; it only posts a scroll request on the
     * bus.
     */
    fun onClickSuggestedDay(view: View) {
        val date = view.tag as LocalDate
        bus.post(RequestScrollToDateEvent(date))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val provider = MyApplication.component as AppComponent
        analyticsHelper = provider.analyticsTrackerProvider.get()
        sharedPreferences = provider.providePreferences()
        // Resolved lazily, only read when tracking the search
        analyticsDateFormat = DoubleCheck.lazy(provider.appSettingsModule as Provider<DateTimeFormatter>)
        weekDayDayMonthFormat = provider.createNumberFormatter()
        responsiveFactory = provider.searchDelegateFactoryProvider.get()
        presenterFactory = EventPresenterFactory(provider.handlerProvider as Provider<Handler>, provider.resourceModule as Provider<DateTimeFormatter>)
        pseudoItemConfigurator = SearchAdvicesLoader(
            provider.featureFlagsProvider.get(),
            provider.localeCacheProvider.get(),
            provider.searchProvider.get(),
            provider.analyticsTrackerProvider.get()
        )

        date = searchArgs.effectiveDate
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of super is ignored; the layout is inflated without attaching it to the
        // container.
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_search_results, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The model lives in the retained fragment longer than this view, so the updater's adapter
        // and layout manager and the model's listener are cleared here.
        val filter = viewModel.resultsFilter
        val adapterUpdater = filter.listUpdater
        adapterUpdater.adapter = null
        adapterUpdater.layoutManager = null

        viewModel.listener = null
    }

    @Subscribe
    fun onPromoPseudoItemClicked(e: PromotePseudoItemClickedEvent) {
        // Runs the scroll task after 600 ms; the conversion from milliseconds to milliseconds
        // leaves the value at 600.
        handler.postDelayed(
            ScrollToConnectionTask(
                this, this, e,
                viewModel.resultsFilter
            ), TimeUnit.MILLISECONDS.toMillis(600)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Keeps a still-pending tracking flag, so a recreated fragment does not send the event
        // twice or lose it.
        outState.putBoolean(STATE_IS_TO_TRACK, isToTrack)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This must run before onActivityCreated, which passes this layout manager to the adapter
        // and to the list updater.
        layoutManager = HackLinearLayoutManager(view.context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.itemAnimator = DefaultItemAnimator()

        // Header text for the day shown, formatted with the formatter obtained in onCreate.
        val dateString = weekDayDayMonthFormat.format(date)
        requireView().findViewById<TextView>(R.id.textViewDate).text = dateString
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && isToTrack) {
            // The flag is cleared before sending, so each pending flag yields at most one event,
            // even if the hint is set visible again.
            isToTrack = false

            val args = searchArgs
            // For example "A+B" from the searched from and to stations.
            val label = args.from + '+' + args.to
            val dateLabel = "date: " + analyticsDateFormat.get().format(date)
            val passengers = args.passengers
            // The passenger count becomes the event's numeric value as a Long.
            analyticsHelper.sendEvent("Search Connections", label, dateLabel, passengers.toLong())
        }
    }

    companion object {

        private const val STATE_FROM = "from"
        private const val STATE_TO = "to"
        private const val STATE_PASSENGERS = "passengers"
        /**
         * Bundle key under which onSaveInstanceState stores isToTrack and onActivityCreated reads
         * it back.
         */
        private const val STATE_IS_TO_TRACK = "isToTrack"
    }
}
