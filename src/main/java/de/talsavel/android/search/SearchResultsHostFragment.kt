/*
 * Hosts a pager of day-by-day search results, one page per date over a fixed 365-day window
 * starting at datePositionZero. Dates and pager positions are converted through datePositionZero,
 * and per-day SearchArgs are derived from defaultDate. Result models live in a
 * SearchResultsFragment2 that is kept in the activity's fragment manager, so they are shared with
 * other screens. onCreate fixes the dates, onCreateView renames views for round trips,
 * onViewCreated wires pager listeners, and onActivityCreated installs the adapter and applies the
 * initial filter. Otto bus events drive reloads, scrolling to a date, throttled failure handling
 * and error toasts.
 */
package de.talsavel.android.search

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import butterknife.ButterKnife

import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseUserActions
import com.nshmura.recyclertablayout.RecyclerTabLayout
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import com.nineoldandroids.animation.ObjectAnimator

import de.talsavel.android.MyApplication
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.model.events.ReloadSearchEvent
import de.talsavel.android.model.events.RequestScrollToDateEvent
import de.talsavel.android.model.events.SearchFailedEvent
import de.talsavel.android.model.serverstatus.ServerErrorMessageEvent
import de.raumobil.android.talsavel.R

import app.core.AppComponent
import app.core.BaseFragment
import app.core.findFragment
import app.core.getOrAddFragment
import app.analytics.DateTimeFormats
import app.analytics.SearchUrls
import app.analytics.callback.SearchDelegateFactory
import app.analytics.callback.SearchMenuHolder
import app.search.filter.DepartureFilter
import app.search.filter.FilterLayoutListener
import app.search.filter.TransportTypeFilterPresenter
import app.search.results.FilterPopupDismissListener
import app.search.results.FilterSortPrefs
import app.search.results.OutdatedLayoutRunnable
import app.search.results.PageSelectedListener
import app.search.results.PagerRefreshRunnable
import app.search.results.PagerScrollListener
import app.search.results.PriceFinder
import app.search.results.SearchMapFragment
import app.search.results.SearchModel
import app.search.results.SearchResultsFragment2
import app.search.results.SearchResultsHost
import app.search.results.SearchSheetCallback
import app.search.results.TabExpandPageListener
import app.search.results.TabScrollRunnable
import app.search.results.TutorialShowEvent
import app.api.ServerStatusFragment
import app.util.applyActionBarOutline
import app.util.argument
import app.util.eventBusProperty
import app.util.getActivityFragmentManager
import app.util.getColorCompat
import app.util.setVisibility
import app.util.shareText

import kotlinx.android.synthetic.main.fragment_search_results_host.*

import org.jetbrains.anko.dip
import org.threeten.bp.format.DateTimeFormatter

import kotlin.jvm.internal.Ref

import java.util.concurrent.TimeUnit

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/**
 * Fragment that owns the date pager and the menu actions for one SearchArgs. It also implements
 * SearchSheetCallback.
 */
class SearchResultsHostFragment : BaseFragment(), SearchSheetCallback {
    @Subscribe
    fun onTutorial(event: TutorialShowEvent) {
        // The event carries the tutorial, and this fragment is handed to it to apply itself
        // against.
        event.tutorial.tryApply(this)
    }

    private lateinit var prefs: SharedPreferences
    /**
     * Date shown at pager position 0. It is set once in onCreate, and every position/date
     * conversion measures days from it.
     */
    private lateinit var _datePositionZero: LocalDate
    val datePositionZero: LocalDate
        get() = _datePositionZero
    /**
     * Date the search was opened for, taken from searchArgs.effectiveDate. Day offsets passed to
     * SearchArgs.withDate are counted from this date, not from datePositionZero.
     */
    lateinit var defaultDate: LocalDate
        private set
    lateinit var weekDayDayMonthFormat: DateTimeFormatter
        private set
    /**
     * Pager position of defaultDate, computed in onCreate. onActivityCreated uses it to pick the
     * page that receives the initial filter and the date handed to PriceFinder.
     */
    private var _todayPosition: Int = 0
    var todayPosition: Int
        get() = _todayPosition
        set(position) {
            _todayPosition = position
        }
    private lateinit var tutorialManager: SearchResultsHost
    private lateinit var responsiveFactory: SearchDelegateFactory
    lateinit var searchResultsHostDelegate: SearchMenuHolder

    val searchArgs: SearchArgs by argument()
    private val bus: Bus by eventBusProperty()
    /**
     * A single instance, so the same runnable can be posted by onActivityCreated, reload and
     * refreshPage, and is dropped by onStop's removeCallbacksAndMessages(null).
     */
    val scrollRunnable: Runnable = PagerRefreshRunnable(this)

    /**
     * Base adapter for a fixed number of date pages. Its getItem builds bare Fragments, and reload
     * uses it as a placeholder adapter.
     */
    private open inner class DatePagerAdapter : FragmentStatePagerAdapter(childFragmentManager) {
        // Lazily filled titles keyed by position. The cache belongs to one adapter instance, so it
        // is rebuilt whenever reload installs a new adapter.
        private val titleCache : SparseArray<String> = SparseArray()

        override fun getCount(): Int {
            return DAYS_TO_SHOW
        }

        override fun getPageTitle(i: Int): CharSequence {
            // The first request for a position formats its date with weekDayDayMonthFormat. Later
            // requests for the same position return the cached string.
            var title = titleCache.get(i)
            if (title == null) {
                val dateForPosition = getDateForPosition(i)
                title = weekDayDayMonthFormat.format(dateForPosition)
                titleCache.put(i, title)
            }
            return title
        }

        override fun saveState(): Parcelable? {
            // Wraps the superclass state with the save time so restoreState can tell how old the
            // page fragments are.
            val state = Bundle()
            state.putParcelable("superState", super.saveState())
            state.putLong("timestamp", System.currentTimeMillis())
            return state
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            if (state is Bundle) {
                // Only restore the fragment state if it was saved for today
                if (DateTimeFormats.isToday(state.getLong("timestamp"))) {
                    super.restoreState(state.getParcelable("superState"), loader)
                } else {
                    // Restoring with null discards the saved page fragments, so the pager rebuilds
                    // each page through getItem.
                    super.restoreState(null, loader)
                }
            } else {
                // A state that is not a Bundle did not come from saveState above, so it is passed
                // through unchanged.
                super.restoreState(state, loader)
            }
        }

        override fun getItem(position: Int): Fragment {
            return Fragment()
        }
    }

    private inner class SearchResultsPagerAdapter : DatePagerAdapter() {
        override fun getItem(index: Int): Fragment {
            // Turns the page position into a date, then into SearchArgs whose offset is counted
            // from defaultDate. For example, position 185 with datePositionZero 182 days before
            // defaultDate gives offset +3.
            val searchArgs = getSearchArgsFor(this@SearchResultsHostFragment, getDateAt(this@SearchResultsHostFragment, index))
            // Requests the SearchModel for these args from resultsPagerFragment before the page
            // fragment is built.
            getPageForArgs(this@SearchResultsHostFragment, searchArgs)
            val fragment = SearchResultsFragment()
            val args = Bundle()
            // The page fragment receives only the serialized SearchArgs for its date.
            args.putSerializable("searchArgs", searchArgs)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Cached result holder. It is filled by ensureResultsPagerFragment, and the getPage* methods
     * dereference it with !!, so they must not run before that call.
     */
    private var resultsPagerFragment: SearchResultsFragment2? = null

    lateinit var filterViewModel : DepartureFilter
    /**
     * Animator registered through setPendingRequest. It is cancelled and cleared on a
     * ConnectionClickEvent and in onDestroyView.
     */
    private var pendingRequest: ObjectAnimator? = null
    /**
     * Time of creation or of the last reload. onStart compares it against REFRESH_INTERVAL_MILLIS
     * to decide whether to show the outdated notice.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Set at the end of onActivityCreated. Later runs on the same instance therefore skip the
     * filter reset even when savedInstanceState is null.
     */
    private var initialized = false

    internal var presenter: PriceFinder? = null

    /**
     * Start of the current five-second window for onSearchFailed. It starts at 0, so the first
     * failure always passes the check.
     */
    private var lastSearchFailedTime: Long = 0

    override fun getAnalyticsScreenName(): String {
        // Without a return date there is one name. With one, the outbound name is used when
        // isInbound is false and the return-leg name otherwise.
        return if (!searchArgs.hasReturnDate) {
            "Ergebnisliste"
        } else {
            val args = searchArgs
            if (args.hasReturnDate && !args.isInbound) "Ergebnisliste Hinfahrt" else "Ergebnisliste Rückfahrt"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = MyApplication.component as AppComponent
        analyticsHelper = component.analyticsTrackerProvider.get()
        prefs = component.providePreferences()
        weekDayDayMonthFormat = component.createNumberFormatter()
        tutorialManager = component.searchResultsHostProvider.get()
        responsiveFactory = component.searchDelegateFactoryProvider.get()
        setHasOptionsMenu(true)
        // Starts the staleness clock that onStart checks.
        lastUpdateTime = System.currentTimeMillis()
        searchResultsHostDelegate = responsiveFactory.createSearchResultsDelegate(this)

        defaultDate = searchArgs.effectiveDate
        // One-way searches pass today and defaultDate minus 182 days (365 / 2 in integer division)
        // to DateTimeFormats.maxDate. Round trips also pass the selected outbound arrival date and
        // searchArgs.date. This requires selectedOutbound and its arrival to be non-null.
        _datePositionZero = if (!searchArgs.isRoundTrip) {
            DateTimeFormats.maxDate(LocalDate.now(), defaultDate.minusDays((DAYS_TO_SHOW / 2).toLong()))
        } else {
            val firstDate = searchArgs.selectedOutbound!!.parent.arrival!!.toLocalDate()
            DateTimeFormats.maxDate(firstDate, searchArgs.date, defaultDate.minusDays((DAYS_TO_SHOW / 2).toLong()))
        }

        // If datePositionZero ends up 182 days before defaultDate, this is 182. If it ends up 10
        // days before defaultDate, it is 10.
        _todayPosition = getPositionForDate(defaultDate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_search_results_host, container, false)
        // Round trips use the same layout with alternative view IDs
        if (searchArgs.isRoundTrip) {
            val parentExtendedFilter = view.findViewById<FrameLayout>(R.id.parentExtendedFilter)
            // Changing the filter container's id means the RIGHT_OF rule below must point at the
            // new id. The old rule would reference an id that no longer exists in the layout.
            parentExtendedFilter?.id = R.id.parentExtendedFilterAlternative

            val shadow = view.findViewById<View>(R.id.shadowContainer)
            val layoutParams = shadow?.layoutParams as? RelativeLayout.LayoutParams
            layoutParams?.addRule(RelativeLayout.RIGHT_OF, R.id.parentExtendedFilterAlternative)

            val slidingTabs = view.findViewById<RecyclerTabLayout>(R.id.slidingTabs)
            // onActivityCreated looks the tabs up under either id, because of this rename.
            slidingTabs?.id = R.id.slidingTabsAlternative
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before presenter and filterViewModel are set, because both read the results
        // fragment it caches.
        val f = ensureResultsPagerFragment()
        presenter = PriceFinder(getDateForPosition(todayPosition), f, this)
        filterViewModel = resultsPagerFragment!!.lastSearches

        // The reset below runs only on a fresh creation. A restored fragment keeps the filter
        // state already held by the shared results fragment.
        if (savedInstanceState == null) {
            if (!initialized) {
                // reset filter state
                filterViewModel.resetFilters(false)

                // apply the transport types of the search
                FilterSortPrefs.setFilters(prefs, searchArgs.transportTypes)

                // apply sorting passed in the arguments
                val sorting = arguments!!.getInt("sorting", -1)
                // -1 is the default returned when no "sorting" argument was passed, so stored
                // sorting is only overwritten when a value was supplied.
                if (sorting != -1)
                    FilterSortPrefs.setSorting(prefs, sorting)

                // apply the filter to the initial page
                val page = getPageForPosition(todayPosition)
                page.attachTracker(filterViewModel)
                page.finish()
            }

            // Tutorials are dispatched only on a fresh start, not after state restoration.
            tutorialManager.dispatch(this)
        }

        val view = view!!
        // The tabs keep their layout id for one-way searches and carry the alternative id that
        // onCreateView assigns for round trips.
        val tabs : RecyclerTabLayout = view.findViewById<View>(R.id.slidingTabs) as? RecyclerTabLayout
                ?: view.findViewById<RecyclerTabLayout>(R.id.slidingTabsAlternative)!!

        val viewPager = pagerResults!!

        viewPager.adapter = SearchResultsPagerAdapter()
        tabs.setUpWithViewPager(viewPager)

        // Opens on defaultDate's page, which is the same position as todayPosition.
        viewPager.currentItem = getPositionForDate(defaultDate)
        viewPager.addOnPageChangeListener(PageSelectedListener(this))
        // Both runnables go through the fragment's handler and are cancelled by onStop if they
        // have not run yet.
        handler.postDelayed(scrollRunnable, 100)

        handler.post(TabScrollRunnable(tabs, viewPager))
        initialized = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager and the other views used below are read after binding. This runs before
        // onActivityCreated installs the adapter.
        ButterKnife.bind(this, view)

        val pager = pagerResults
        // One dip of divider margin between pages, drawn with the light divider color.
        pager.pageMargin = requireActivity().dip(1)
        pager.setPageMarginDrawable(ColorDrawable(pager.context.getColorCompat(R.color.divider_light)))

        pager.addOnPageChangeListener(PagerScrollListener(pager, this, view))

        // A mutable holder shared with TabExpandPageListener so the listener can track the last
        // position. Its first value is read before onActivityCreated sets the current item.
        val previousPosition = Ref.IntRef()
        previousPosition.element = pager.currentItem
        pager.addOnPageChangeListener(TabExpandPageListener(pager, previousPosition, this, view))

        applyActionBarOutline(tabsContainer)

        // The filter root may be absent from the layout, in which case no listener is attached.
        layoutFilterRoot?.let { FilterLayoutListener.attach(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_reload -> {
                reload()
                return true
            }

            R.id.menu_share_search, R.id.menu_share -> {
                val pager = pagerResults
                // The shared search uses the date of the page currently shown, not defaultDate.
                val args = getSearchArgsForDate(getDateForPosition(pager.currentItem))
                val url = SearchUrls.buildSearchUri(requireContext(), args).toString()
                val subject = requireContext().getString(R.string.share_search_subject, args.from, args.to, requireContext().getString(R.string.app_name))
                activity.shareText(subject, url, requireContext().getString(R.string.share_search))
                analyticsHelper.sendEvent("Share Search", "return=" + args.hasReturnDate)
                analyticsHelper.logShare("search")
                return true
            }

            R.id.menu_filter -> {
                val window = PopupWindow(requireContext())
                window.width = ViewGroup.LayoutParams.WRAP_CONTENT
                window.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.isFocusable = true
                window.isOutsideTouchable = true
                val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The popup content is inflated against the fragment's root view for layout
                // parameters but not attached to it.
                val filterView = inflater.inflate(R.layout.layout_transport_toggles, view as ViewGroup, false)
                val filterLayout = TransportTypeFilterPresenter(filterView, filterViewModel)
                // Registered with the filter model so the popup view follows filter changes.
                // FilterPopupDismissListener receives the presenter and the window for use on
                // dismiss.
                filterViewModel.presenters.add(filterLayout)

                window.setOnDismissListener(FilterPopupDismissListener(filterLayout, window, this))
                filterLayout.updateDepartureRange()
                window.contentView = filterView
                // The popup is anchored below the filter item's view inside the activity's
                // toolbar.
                window.showAsDropDown(requireActivity().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.menu_filter), 0, 0)
                return true
            }

            R.id.menu_filter_bus, R.id.menu_filter_car, R.id.menu_filter_train -> {
                // The stored filter flips for the chosen transport type. invalidateMenu then leads
                // to onPrepareOptionsMenu, where the delegate redraws the items.
                FilterSortPrefs.toggleFilter(prefs, item.itemId)
                searchResultsHostDelegate.invalidateMenu()
                return true
            }

            R.id.menu_map -> {
                // show the map in a dialog
                SearchMapFragment.newDialog(searchArgs).show(childFragmentManager, "mapDialog")
                return true
            }
            else -> {
                return false
            }
        }

    }

    override fun getTitle(c: Context): CharSequence {
        // No return date means the connections title. A return date with a round trip means the
        // inbound title, and otherwise the outbound title.
        val res = if (!searchArgs.hasReturnDate) R.string.connections else if (searchArgs.isRoundTrip) R.string.inbound_trip else R.string.outbound_trip
        return c.getString(res)
    }

    @Subscribe
    fun onReloadSearch(event: ReloadSearchEvent) {
        reload()
    }

    @Subscribe
    fun onShowConnectionDetails(event: ConnectionClickEvent) {
        // A connection click cancels any running pending animation and forgets it.
        if (pendingRequest != null) {
            pendingRequest!!.cancel()
            pendingRequest = null
        }
    }

    @Subscribe
    fun onRequestScrollToDate(event: RequestScrollToDateEvent) {
        // The event can arrive while no view exists. In that case it is ignored rather than
        // touching the pager.
        if (view != null) {
            pagerResults.setCurrentItem(getPositionForDate(event.date), true)
        }
    }

    @Subscribe
    fun onSearchFailed(event: SearchFailedEvent) {
        val now = System.currentTimeMillis()
        // at most once every five seconds
        if (now - lastSearchFailedTime > 5_000) {

            val activity = activity
            var fragment: ServerStatusFragment? = null
            if (activity != null) {
                // Finds or adds the server-status fragment in the activity. Without an attached
                // activity nothing is posted, but the timestamp still advances.
                fragment = getOrAddFragment(ServerStatusFragment, activity, false, null, null)
            }
            fragment?.postFirstError()
            lastSearchFailedTime = now
        }
    }

    @Subscribe
    fun onErrorMessageEvent(event: ServerErrorMessageEvent) {
        // Returns early when the fragment is detached. The toast shows the localized title and
        // message on two lines.
        val context = context ?: return
        val message = event.message
        Toast.makeText(requireActivity(), message.getLocalizedTitle(context) + "\n" + message.getLocalizedMessage(context), Toast.LENGTH_LONG).show()
    }

    override fun onStart() {
        super.onStart()

        // True when the last load or reload happened more than an hour ago. The notice is posted
        // to run after the outdated layout's pending work.
        if (lastUpdateTime < System.currentTimeMillis() - REFRESH_INTERVAL_MILLIS) {
            layoutOutdated.post(OutdatedLayoutRunnable(this))
        }

        // Two app-indexing actions are started: one for the origin with the destination and one
        // for the origin alone. onStop ends both, built the same way.
        FirebaseUserActions.getInstance().start(buildAppIndexAction(this, searchArgs, true))
        FirebaseUserActions.getInstance().start(buildAppIndexAction(this, searchArgs, false))
    }

    override fun onStop() {
        // Drops every pending runnable on the handler, including the scroll refreshes and tab
        // scrolls.
        handler.removeCallbacksAndMessages(null)

        // Only when the fragment is being removed is the current pager drawn into a bitmap kept in
        // the pager's tag. A pager with zero width or height stores null.
        if (isRemoving) {
            val pager = pagerResults

            var bitmap: Bitmap? = null
            val width = pager.width
            val height = pager.height
            if (width != 0 && height != 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                pager.layout(0, 0, width, height)
                pager.draw(canvas)
            }
            pager.tag = bitmap
        }

        FirebaseUserActions.getInstance().end(buildAppIndexAction(this, searchArgs, true))
        FirebaseUserActions.getInstance().end(buildAppIndexAction(this, searchArgs, false))

        // super.onStop is called last, after the snapshot and the app-indexing ends.
        super.onStop()
    }

    override fun onDestroyView() {
        if (pendingRequest != null) {
            pendingRequest!!.cancel()
            pendingRequest = null
        }
        val manager = childFragmentManager
        val fragment = manager.findFragmentByTag(FILTER_FRAGMENT_TAG)
        if (fragment != null) {
            val transaction = manager.beginTransaction()
            transaction.remove(fragment)
            // commitAllowingStateLoss lets the removal go through even if the host's state has
            // already been saved.
            transaction.commitAllowingStateLoss()
        }
        val pager = pagerResults
        if (pager != null) {
            val tag = pager.tag
            // The bitmap drawn in onStop, if any, becomes the pager's background for the rest of
            // the teardown.
            if (tag is Bitmap) {
                val drawable = BitmapDrawable(pager.resources, tag)
                pager.setBackgroundDrawable(drawable)
            }
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Configuration changes keep the shared result state. A real destruction resets it.
        if (!baseActivity.isChangingConfigurations) {
            val resultsFragment = findFragment(SearchResultsFragment2, getActivityFragmentManager())
            if (resultsFragment != null) {

                if (!searchArgs.isRoundTrip) {
                    resultsFragment.reset()
                } else {
                    // cancel and drop round trip searches whose date differs from the return date
                    val args = searchArgs
                    // filter builds a separate map, so removing keys from searchesMap in the loop
                    // does not change the collection being iterated. Only round-trip searches
                    // whose effectiveDate differs from dateReturn are selected.
                    val outdated = resultsFragment.searchesMap.filter { it.value.args.isRoundTrip && it.value.args.effectiveDate != args.dateReturn }

                    for ((key, model) in outdated) {
                        model.cancel()
                        resultsFragment.searchesMap.remove(key)
                    }

                    resultsFragment.selectionManager.setResult(null)
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Returns the cached results fragment or obtains one from the activity's fragment manager. A
     * new one is added when none exists, and the existing one is swapped when its isReturn differs
     * from searchArgs.hasReturnDate. The committed transaction runs later, but the instance is
     * cached right away.
     */
    fun ensureResultsPagerFragment(): SearchResultsFragment2 {
        if (resultsPagerFragment != null) {
            return resultsPagerFragment!!
        }
        val manager = getActivityFragmentManager()
        var pagerFragment = findFragment(SearchResultsFragment2, manager)
        if (pagerFragment == null) {
            pagerFragment = createResultsPagerFragment(this)

            val transaction = manager.beginTransaction()
            transaction.add(pagerFragment, SearchResultsFragment2.getScreenName())
            transaction.commit()
        } else if (searchArgs.hasReturnDate != pagerFragment.isReturn) {
            // replace the fragment when the return mode changed
            val updated = createResultsPagerFragment(this)

            val transaction = manager.beginTransaction()
            transaction.remove(pagerFragment)
            transaction.add(updated, SearchResultsFragment2.getScreenName())
            transaction.commit()
            pagerFragment = updated
        }
        resultsPagerFragment = pagerFragment
        return resultsPagerFragment!!
    }

    fun getOptionsMenu(): Menu? {
        return searchResultsHostDelegate.menu
    }

    fun reload() {
        // Hides the outdated notice if it is showing.
        if (layoutOutdated.visibility != View.GONE) {
            layoutOutdated.setVisibility(false, true)
        }
        val currentPosition = pagerResults.currentItem
        // swap in an empty adapter before resetting the results
        pagerResults.adapter = DatePagerAdapter()
        resultsPagerFragment!!.reset()
        pagerResults.adapter = SearchResultsPagerAdapter()
        // Restores the page that was visible before the adapter swap, then schedules a refresh and
        // restarts the staleness clock.
        pagerResults.currentItem = currentPosition
        handler.postDelayed(scrollRunnable, 100)
        lastUpdateTime = System.currentTimeMillis()
    }

    fun getPositionForDate(date: LocalDate): Int {
        // Whole days from datePositionZero. A date 3 days later gives 3, and a date before
        // position zero gives a negative value.
        return ChronoUnit.DAYS.between(datePositionZero, date).toInt()
    }

    fun getDateForPosition(position: Int): LocalDate {
        return datePositionZero.plusDays(position.toLong())
    }

    /**
     * The offset is counted from defaultDate. For example, defaultDate plus 3 days yields
     * withDate(date, 3), and defaultDate minus 1 day yields -1.
     */
    fun getSearchArgsForDate(date: LocalDate): SearchArgs {
        val offset = ChronoUnit.DAYS.between(defaultDate, date).toInt()
        return searchArgs.withDate(date, offset)
    }

    fun getPageFor(searchArgs: SearchArgs): SearchModel {
        return resultsPagerFragment!!.getSearch(searchArgs)
    }

    /**
     * dayOffset is relative to defaultDate, not to position zero. An offset of 0 returns the model
     * for defaultDate's page.
     */
    fun getPageForDayOffset(dayOffset: Int): SearchModel {
        val date = defaultDate.plusDays(dayOffset.toLong())
        val searchArgs = getSearchArgsForDate(date)
        return resultsPagerFragment!!.getSearch(searchArgs)
    }

    /**
     * Maps the position to a date, derives that date's SearchArgs and returns the matching model
     * from the results fragment.
     */
    fun getPageForPosition(position: Int): SearchModel {
        val date = getDateForPosition(position)
        val searchArgs = getSearchArgsForDate(date)
        return resultsPagerFragment!!.getSearch(searchArgs)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        searchResultsHostDelegate.updateMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search_results, menu)
        searchResultsHostDelegate.setupMenu(menu)
    }

    companion object {

        /**
         * Number of pager pages. Half of it, 182 in integer division, is the furthest
         * datePositionZero may reach back from defaultDate.
         */
        private const val DAYS_TO_SHOW = 365
        /**
         * Child-fragment tag that onDestroyView removes if present.
         */
        private val FILTER_FRAGMENT_TAG = "extendedFilter"

        // 1 hour
        private val REFRESH_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1)

        /**
         * Applies the current filter model to the page at the position, then schedules the pager
         * refresh 500 ms later.
         */
        fun refreshPage(thiz : SearchResultsHostFragment, position: Int) {
            val tracker = thiz.getPageForPosition(position)
            tracker.attachTracker(thiz.filterViewModel)
            thiz.handler.postDelayed(thiz.scrollRunnable, 500)
        }

        /**
         * The new results fragment only receives whether the current search has a return date.
         * ensureResultsPagerFragment compares that value against isReturn.
         */
        fun createResultsPagerFragment(thiz: SearchResultsHostFragment): SearchResultsFragment2 {
            val fragment = SearchResultsFragment2()
            val args = Bundle()
            val isReturn = thiz.searchArgs.hasReturnDate
            args.putBoolean("isReturn", isReturn)
            fragment.arguments = args
            return fragment
        }

        fun buildAppIndexAction(thiz: SearchResultsHostFragment, args: SearchArgs, withTo: Boolean): Action {
            // Produces "from, separator, to | app name" when withTo is set, and "from | app name"
            // otherwise.
            val title = buildString {
                append(args.from)
                if (withTo) {
                    append(' ')
                    append('\u2794')
                    append(' ')
                    append(args.to)
                }
                append(" | ")
                append(thiz.resources.getString(R.string.app_name))
            }
            val landingPage = thiz.resources.getString(R.string.url_path_landing_page)

            val uri = Uri.Builder()
                    .scheme("android-app")
                    .authority("busapp.example")
                    .appendPath("https")
                    .appendPath("www." + thiz.resources.getString(R.string.url_domain))
                    .appendPath(landingPage.substring(1))
                    .appendPath(args.from)
                    .let { if (withTo) it.appendPath(args.to) else it }
                    .build().toString()

            return Action.Builder(Action.Builder.VIEW_ACTION)
                    .setObject(title, uri)
                    .build()
        }

        /**
         * The helpers below take the fragment as an explicit parameter and forward to its members.
         * SearchResultsPagerAdapter uses some of them.
         */
        fun getPageAt(thiz: SearchResultsHostFragment, position: Int) = thiz.getPageForPosition(position)
        fun getDateAt(thiz: SearchResultsHostFragment, position: Int) = thiz.getDateForPosition(position)
        fun getSearchArgsFor(thiz: SearchResultsHostFragment, date: LocalDate) = thiz.getSearchArgsForDate(date)
        /**
         * Stores the animator that ConnectionClickEvent and onDestroyView will cancel.
         */
        fun setPendingRequest(thiz: SearchResultsHostFragment, value: ObjectAnimator?) {
            thiz.pendingRequest = value
        }
        fun getScrollRunnable(thiz: SearchResultsHostFragment) = thiz.scrollRunnable
        fun getPageForArgs(thiz: SearchResultsHostFragment, args: SearchArgs) = thiz.getPageFor(args)
        fun getFilterViewModel(thiz: SearchResultsHostFragment) = thiz.filterViewModel
    }
}
