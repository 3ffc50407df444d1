/*
 * Shows the details of one connection result and lets the user book, save, share or add it to the
 * calendar. onCreate builds the delegate, onCreateView takes the layout from it, and
 * onActivityCreated pulls every dependency from the app component and then fills the screen. It
 * shows one card per displayed connection, waiting-time headings between cards, and an optional
 * combined price row. When a saved connection is passed in, it also adds a refresh hint and a
 * progress view. Price refresh results arrive as bus events, and the map is drawn from the stops
 * once their locations are known. Missing locations are looked up by name in onResume, and that
 * lookup is disposed on pause.
 */
package de.talsavel.android.details

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.assist.AssistContent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.children
import app.core.AppComponent
import app.analytics.StructuredDataBuilder
import app.analytics.SearchHistory
import app.deeplink.ArgsFragment
import app.deeplink.TransitionHelper
import app.connection.details.DelegateClickListener
import app.connection.details.ConnectionActionClickListener
import app.connection.details.ConnectionDetailsDelegate
import app.connection.details.ConnectionLayoutAnimator
import app.connection.details.ButtonAnimationListener
import app.connection.details.DeepLinkAnalysisFragment
import app.connection.details.BusAware
import app.connection.details.ErrorToEmptyMapper
import app.connection.details.ConnectionFilter
import app.connection.details.MapLayoutPreDrawListener
import app.connection.details.DetailsRefreshRunnable
import app.connection.details.MapTouchForwarder
import app.connection.details.SaveMenuTutorial
import app.connection.details.SaveConnectionClickListener
import app.connection.details.ViewStateHelper
import app.module.storage.source.PromotionFragment
import app.details.marker.PriceSpanFormatter
import app.details.marker.Stop
import app.details.marker.getStepsSequence
import app.details.marker.getStopsSequence
import app.details.marker.hasDeepLinkStep as hasBookableSteps
import app.details.marker.hasAllLocations as hasStopLocations
import app.details.marker.routeTitle
import app.details.marker.transitSteps as savableConnections
import app.details.marker.millisBetween
import app.deeplinks.DeepLinkDialog
import app.connection.details.listeners.ConnectionDetailFormatter
import app.core.findFragment
import app.cache.CachedLookupTask
import app.cache.LocationFetcher
import app.cache.LocationLookup
import app.saved.SavedConnectionFragment
import app.saved.SavedConnectionManager
import app.util.getActivityFragmentManager
import app.util.animateProperties
import app.util.argument
import app.util.disposeOn
import app.util.getDrawableCompat as drawableCompat
import app.util.getColorCompat
import app.util.getString
import app.util.observeOnMain
import app.util.isDebugBuild
import app.util.launchOnEvent
import app.util.lazyNone
import app.util.eventBusProperty
import app.util.getParentViewGroup as parentView
import app.util.setVisibility as setVisible
import app.util.shareText
import app.util.showDialogSafely
import app.util.startActivityIfAvailable
import app.util.getTintedDrawable as tintDrawableFromRes
import app.util.toDate
import app.util.toEpochMillis
import app.util.toLocalDateTime
import com.squareup.otto.Subscribe
import com.trello.navi.Event
import de.talsavel.android.MyApplication
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.details.view.ConnectionDetailsLayout
import de.talsavel.android.model.connection.CompanyDeepLinkHolder
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ConnectionWithResolvedDeepLink
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink
import de.talsavel.android.model.events.PriceRefreshCompletedEvent
import de.talsavel.android.model.locations.LocationsItem
import de.talsavel.android.model.saved.SavedConnection
import de.raumobil.android.talsavel.R
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_connection_details2.*
import kotlinx.android.synthetic.main.layout_connection_details.view.*
import kotlinx.android.synthetic.main.layout_connection_details_price.view.textViewPrice
import kotlinx.android.synthetic.main.layout_saved_connection_hint.*
import kotlinx.android.synthetic.main.layout_saved_connection_progress.*
import org.jetbrains.anko.dip
import org.json.JSONObject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Most lateinit fields are set in onActivityCreated, so members that use them (menu handling,
 * refreshSavedViews, updateMap) must not run before it.
 */
class ConnectionDetailsFragment2 : ArgsFragment<ConnectionDetailsFragment2.Args>(R.layout.fragment_connection_details2, R.menu.menu_connection_details), BusAware, ConnectionDetailFormatter {

    /**
     * isReturnSearch turns the book button into a confirm button and shows the single-booking menu
     * item; isInbound then picks the inbound or outbound confirm text. Serializable lets Args
     * travel in the fragment arguments Bundle.
     */
    data class Args(val connection: ConnectionResult, val isReturnSearch: Boolean, val isInbound: Boolean) : Serializable

    val bus by eventBusProperty()
    /**
     * Nullable; the single-booking menu action asserts it is non-null, so that action needs search
     * arguments.
     */
    val searchArgs: SearchArgs? by argument(allowArgumentsReuse = true)
    /**
     * A non-null value switches on the saved-connection hint and progress views, the bus
     * price-refresh handling and the debug consistency check.
     */
    val savedConnection: SavedConnection? by argument(allowArgumentsReuse = true)
    /**
     * Formats latitude and longitude for the calendar event location.
     */
    lateinit var coordinateFormat: DecimalFormat

    lateinit var tutorialManager: ViewStateHelper
    lateinit var savedConnectionManager: SavedConnectionManager
    lateinit var highlightSaveMenuTutorial: Provider<SaveMenuTutorial>

    /**
     * Computed once, on first access. With null or empty steps the whole connection is one card.
     * Without a deep link, every non-foot step gets its own card. With a deep link, steps become
     * cards only when more than one distinct (connectionType, carrierShortKey) pair exists. For
     * example, two steps of the same type and the same carrier, under a deep link, give one card
     * for the whole connection.
     */
    val displayedConnections by lazyNone {
        with(args.connection) {
            val steps = steps
            val hasDistinctConnections = when {
                steps == null || steps.isEmpty() -> false
                !hasDeepLink() -> true
                else -> // distinct steps by connection type and carrier are not multi connection
                    steps.distinctBy { it.connectionType to it.carrierShortKey }.size > 1
            }

            if (hasDistinctConnections) {
                // steps of connection type 4 are left out
                steps!!.filterNot { it.connectionType == ConnectionResult.TYPE_FOOT }
            } else {
                listOf(args.connection)
            }
        }
    }

    lateinit var timeFormat: DateTimeFormatter
    lateinit var dayMonthYearFormat: DateTimeFormatter
    lateinit var priceFormatter: PriceSpanFormatter
    lateinit var lastSearchesTracker: SearchHistory
    private lateinit var locationsRepo: LocationLookup

    /**
     * Sets up every view of the screen after the dependencies are filled in. Inflation, listeners,
     * price labels and the saved views all depend on args and on the lazily computed displayed
     * connections.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On 10-inch landscape layouts, the fragment pops the back stack unless it sits in the
        // layoutContentDetails container; the setup below still runs in this call.
        if (requireContext().resources.getBoolean(R.bool.tablet10Land) && id != R.id.layoutContentDetails) {
            fragmentManager?.popBackStack()
        }

        // Every injected field is read here, so any use of those fields before this point hits an
        // uninitialized lateinit.
        val component = MyApplication.component as AppComponent
        analyticsHelper = component.analyticsTrackerProvider.get()
        coordinateFormat = component.formatters.createPreciseFormat()
        timeFormat = component.createDateFormatter()
        dayMonthYearFormat = component.formatters.createDateFormatter()
        priceFormatter = component.createPriceSpanFormatter()
        lastSearchesTracker = component.searchHistoryProvider.get()
        savedConnectionManager = component.savedConnectionRepositoryProvider.get()
        tutorialManager = ViewStateHelper(component.providePreferences())
        highlightSaveMenuTutorial = component.preferencesProvider as Provider<SaveMenuTutorial>
        locationsRepo = component.locationLookupProvider.get()

        // fill book button text
        buttonBook.apply {
            // Return searches get a confirm text, and its inbound or outbound form depends on
            // isInbound. Other connections show the book text when they have bookable steps, and
            // otherwise the text chosen by bookButtonText.
            text = if (!args.isReturnSearch) {
                if (!args.connection.hasBookableSteps()) {
                    bookButtonText(this)
                } else {
                    this.getString(R.string.book).toUpperCase()
                }
            } else {
                this.getString(if (args.isInbound) R.string.confirm_inbound else R.string.confirm_outbound).toUpperCase()
            }

            // Clicks are handed to ConnectionActionClickListener together with this fragment.
            setOnClickListener(ConnectionActionClickListener(this@ConnectionDetailsFragment2))
        }

        // detect touches in container
        viewPlaceHolder.setOnTouchListener(MapTouchForwarder(this))

        // detect when container layout is finished
        layoutScrollableContainer.let { llScroll ->
            llScroll.viewTreeObserver?.takeIf { it.isAlive }?.addOnPreDrawListener(MapLayoutPreDrawListener(llScroll, this@ConnectionDetailsFragment2))
        }

        // add connections views
        val displayedConnections = displayedConnections
        // True only for a deep-linked connection that is split into several cards. In that case
        // the combined price row is shown, and the headings leave out the no-guarantee note.
        val datePriceHeading = args.connection.hasDeepLink() && displayedConnections.size > 1

        displayedConnections.forEachIndexed { idx, it ->
            if (idx != 0) { // title for every connection except the first one
                val llConnections = layoutConnections
                val inflater = llConnections.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val heading = inflater.inflate(R.layout.layout_details_title, llConnections, false) as TextView

                SpannableStringBuilder().apply {
                    // The waiting time is measured between the previous card's connection and this
                    // one, using millisBetween.
                    append(heading.context.getWaitingTimeText(displayedConnections[idx - 1].millisBetween(it)))

                    // Without the combined price row, each heading gets a small grey "(…)" note
                    // after the waiting time.
                    if (!datePriceHeading) {
                        // start is the length before the space is appended, so start + 1 makes the
                        // spans cover the parentheses and text but not the space. For example, a
                        // 10-character waiting text gives spans from 11 to the end.
                        length.let { start ->
                            append(' ')
                            append('(')
                            append(heading.getString(R.string.no_connection_guarantee))
                            append(')')

                            setSpan(RelativeSizeSpan(0.6f), start + 1, length, 0)
                            setSpan(ForegroundColorSpan(heading.context.getColorCompat(R.color.light_grey)), start + 1, length, 0)
                        }
                    }
                }.let {
                    heading.text = it
                }

                llConnections.addView(heading)
            }

            val llConnections = layoutConnections
            val inflater = llConnections.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val details = inflater.inflate(R.layout.layout_connection_details, llConnections, false) as ConnectionDetailsLayout
            // Uses the fragment root as the transition root; view is non-null here because
            // onCreateView has already run.
            details.transitionRoot = view as ViewGroup
            with(details) {
                setupConnection(it, savedConnection, datePriceHeading)
                llConnections.addView(this)
                // Transition names run card1, card2, … in display order.
                ViewCompat.setTransitionName(this, "card${idx + 1}")

                // Only cards that have merged alternatives get the listener. Picking another
                // alternative refreshes the menu (share visibility, save icon) and bounces the
                // book button.
                if (it.merged != null) {
                    selectedIndexChangedListener = {
                        activity?.invalidateOptionsMenu()
                        animateBookButton()
                    }
                }
            }
        }

        if (datePriceHeading) {
            textViewPriceComplete.text = priceFormatter.formatPrice(args.connection, savedConnection)
            containerPrice.setVisible(true)
        }

        // The hint and the progress view are added after all cards. They must exist before
        // refreshSavedViews, which sets their visibility.
        savedConnection?.let {
            val llConnections = layoutConnections
            // add saved views
            llConnections.run {
                val hint = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.layout_saved_connection_hint, this, false) as ViewGroup
                // Clicking the hint is handed to SaveConnectionClickListener with this fragment.
                hint.setOnClickListener(SaveConnectionClickListener(this@ConnectionDetailsFragment2))
                addView(hint)
                addView((context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.layout_saved_connection_progress, this, false))
            }
            refreshSavedViews()
        }

        // price notes for all shown connections and their alternatives
        bindPriceLabels(this, displayedConnections.flatMap { it.merged.orEmpty() + listOf(it) })

        // When the screen is recreated from saved state, no enter animation runs, so the map is
        // started right here.
        if (savedInstanceState != null) {
            onEnterAnimationEnd()
        }

        // After the first setup, onCreateAnimation no longer attaches the book button listener.
        hasAnimatedIn = true

        // Debug builds only: a saved connection must map to exactly one savable connection.
        // Otherwise the saved entry is deleted and the screen throws.
        if (isDebugBuild && connectionsToSave().size != 1 && savedConnection != null) {
            savedConnectionManager.delete(savedConnection!!)
            throw IllegalStateException("Can't have a saved connection with bookable steps or merged connections.")
        }

        // The tutorial dispatch and view logging happen only on a fresh start, not when the
        // fragment is recreated from saved state.
        if (savedInstanceState == null) {
            tutorialManager.dispatch(this)
            analyticsHelper.logViewItem(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The delegate must exist before onCreateView, which builds the whole view through it.
        delegate = ConnectionDetailsDelegate.create(this)
    }

    /**
     * Animates the book button along on the first enter animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Needs an entering transition with a real animation resource (nextAnim != 0), and only
        // before the first setup has finished.
        if (enter && nextAnim != 0 && !hasAnimatedIn) {
            buttonBook.also { btnBook ->
                btnBook.viewTreeObserver?.takeIf { it.isAlive }?.addOnPreDrawListener(ButtonAnimationListener(btnBook, this))
            }
        }

        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    lateinit var delegate: ConnectionDetailsDelegate

    private var hasAnimatedIn = false

    /**
     * The whole view comes from the delegate, so this override does not call super.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return delegate.createView(inflater, container)
    }

    /**
     * The map child fragment is removed before super.onDestroyView.
     */
    override fun onDestroyView() {
        // remove map fragment
        childFragmentManager.findFragmentById(R.id.layoutMapHost)?.let {
            childFragmentManager.beginTransaction().run {
                remove(it)
                // Allowing state loss lets the removal commit even when view destruction happens
                // after the state has been saved.
                commitAllowingStateLoss()
            }
        }
        super.onDestroyView()
    }

    /**
     * Requires a non-null saved connection and a SavedConnectionFragment in the activity's
     * fragment manager; priceRefresher asserts that it is found.
     */
    fun refreshSavedViews() {
        val isRefreshing = priceRefresher().isCurrentConnection(savedConnection!!)
        // The hint shows only while no refresh is running, the departure is not before today, and
        // the last update is missing or older than an hour (as for outdated search results).
        layoutSavedConnectionHint.setVisible(!isRefreshing && savedConnection!!.let { saved ->
            val now = LocalDateTime.now()
            // Example: a last update 90 minutes ago gives 5,400,000 ms, which is more than
            // 3,600,000, so the hint shows. A null lastUpdate also shows it.
            !saved.departureLocal.toLocalDate().isBefore(now.toLocalDate()) && saved.lastUpdate?.let {
                ChronoUnit.MILLIS.between(it.toLocalDateTime(), now) > TimeUnit.HOURS.toMillis(1)
            } ?: true
        })
        // While a refresh runs for this connection, only the progress view is visible.
        progressUpdateSaved.setVisible(isRefreshing)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_add_to_calendar -> {
                val activity = activity
                Intent(Intent.ACTION_EDIT).apply {
                    // Builds a calendar edit intent for a single event item;
                    // startActivityIfAvailable launches it.
                    type = "vnd.android.cursor.item/event"

                    putExtra(Events.TITLE, requireContext().resources.getString(R.string.share_subject, args.connection.departureStop, args.connection.arrivalStop))
                    // Begin and end times go in as epoch millis using their own zone offsets. A
                    // null time leaves its extra out.
                    putTimeExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, args.connection.departure, args.connection.departureOffset)
                    putTimeExtra(CalendarContract.EXTRA_EVENT_END_TIME, args.connection.arrival, args.connection.arrivalOffset)

                    // The event location is the departure coordinates as "lat, lon" text, added
                    // only when the departure location is known.
                    args.connection.departureLocation?.let {
                        putExtra(Events.EVENT_LOCATION, "${coordinateFormat.format(it.latitude)}, ${coordinateFormat.format(it.longitude)}")
                    }
                }.run {
                    activity.startActivityIfAvailable(this)
                }

                analyticsHelper.sendEvent("Add to Calendar", args.connection.displayName.orEmpty(), "id: ${args.connection.companyId}")
            }
            // Opens the deep-link analysis screen with the raw deep link; the menu item is visible
            // only in debug builds.
            R.id.menu_analyze_deeplink -> {
                val extra = Bundle()
                extra.putString("args", args.connection.deepLink)
                baseActivity.addFragment(DeepLinkAnalysisFragment(), extra, "deeplink")
            }
            // The menu item is visible only on return searches; searchArgs is asserted non-null
            // here.
            R.id.menu_book_single -> {
                (DeepLinkDialog.newInstance(connectionsWithResolvedDeepLink, null, searchArgs!!)).showDialogSafely(getActivityFragmentManager(), "deep_link_single")
            }
            // The item toggles: if any savable connection is not yet saved, all of them are saved;
            // if all are saved, the delegate removes them.
            R.id.menu_save_connection -> {
                val connections = connectionsToSave()
                if (!areAllSaved()) {
                    // Search arguments go with the save only when exactly one connection is saved.
                    val searchArgs = if (connections.size == 1) searchArgs else null

                    // Each connection is looked up and saved through the manager. Errors inside
                    // the block go to the reporting that launchOnEvent enables.
                    launchOnEvent(reportErrors = true) {
                        try {
                            connections.map {
                                savedConnectionManager.lookupDeepLinkAndSavedConnection(it, searchArgs, false)
                            }.let {
                                // If any save returns null, the exception skips the toast, the
                                // menu refresh and the tutorial, and the catch below passes it on.
                                if (it.contains(null)) {
                                    throw RuntimeException("Save failed")
                                } else {
                                    activity?.let { Toast.makeText(it, R.string.connection_saved, Toast.LENGTH_SHORT).show() }
                                    activity?.invalidateOptionsMenu()

                                    highlightSaveMenuTutorial.get().let {
                                        if (it.matches(this@ConnectionDetailsFragment2)) {
                                            it.handle(this@ConnectionDetailsFragment2)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // a failed save goes on to the error reporting
                            throw e
                        }
                    }
                    analyticsHelper.saveConnection(this)
                } else {
                    delegate.removeConnection()
                }
            }
            // Both share items build the same text. Missing departure or arrival times become
            // empty strings.
            R.id.menu_share_connection, R.id.menu_share_connection_alternative -> {
                val date = args.connection.departure?.format(dayMonthYearFormat) ?: ""
                val timeDep = args.connection.departure?.format(timeFormat) ?: ""
                val stopDep = args.connection.departureStop
                val timeArr = args.connection.arrival?.format(timeFormat) ?: ""
                val stopArr = args.connection.arrivalStop

                // Without a deep link, nothing is shared and no analytics are sent, though the
                // item still counts as handled.
                val link = deepLink
                if (link != null) {
                    val subject = requireContext().resources.getString(R.string.share_subject, stopDep, stopArr)
                    // The "%1$s" argument puts a placeholder back into the finished template, and
                    // text.format(urls) then fills it with the link line.
                    val text = requireContext().resources.getString(R.string.share_template, date, timeDep, stopDep, timeArr, stopArr, "%1\$s")
                    val context: Context = baseActivity
                    val urls = listOf(link).joinToString("\n")
                    val chooserTitle = context.getString(R.string.share)
                    context.shareText(subject, text.format(urls), chooserTitle)

                    analyticsHelper.sendEvent("Share Connection", companyDeepLink.company.orEmpty(), "id: ${args.connection.companyId}")
                    analyticsHelper.logShare("connection")
                }
            }
            else -> return false
        }

        // Handled items return true; any other id has already returned false, so the default
        // handling runs for it.
        return true
    }

    /**
     * The delegate updates the menu first; the visibility and icon settings below then override
     * what it set.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu?.run {
            delegate.updateMenu(this)
            findItem(R.id.menu_share_connection)?.isVisible = deepLink != null

            // When all savable connections are saved, the save icon is tinted as a marker.
            val savedIcon = if (areAllSaved())
                requireContext().tintDrawableFromRes(R.drawable.ic_action_save, R.color.bls_secondary1, true)
            else
                requireContext().drawableCompat(R.drawable.ic_action_save)
            findItem(R.id.menu_save_connection)?.icon = savedIcon

            findItem(R.id.menu_book_single)?.isVisible = args.isReturnSearch

            findItem(R.id.menu_analyze_deeplink)?.isVisible = isDebugBuild
        }
    }

    @Subscribe
    fun onPriceRefreshCompleted(event: PriceRefreshCompletedEvent) {
        // Events for other saved connections are ignored; the check compares with equals.
        if (event.savedConnection != savedConnection) return

        if (event.updated) {
            // single() expects exactly one card when a price was updated.
            val mainView = displayedConnectionsLayouts.single()
            mainView.setupPriceOptions(args.connection, savedConnection)

            // The refreshed price fades in from alpha 0 to 1.
            mainView.textViewPrice.animateProperties(listOf("alpha"), *floatArrayOf(0f, 1f))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionHelper.animateLayoutChange(view as ViewGroup)
        }

        refreshSavedViews()

        // Failure is checked first, so an unsuccessful refresh shows "not found" even if updated
        // is set.
        @StringRes val toastText = when {
            !event.successful -> R.string.refresh_connection_not_found
            event.updated -> R.string.refresh_price_changed
            else -> R.string.refresh_price_didnt_change
        }
        Toast.makeText(requireActivity(), toastText, Toast.LENGTH_LONG).show()
    }

    /**
     * Fills the assist content with a schema.org TravelAction JSON: departure and arrival places
     * and start and end times from the connection.
     */
    override fun provideAssistContent(assistContent: Any) {
        val structuredDataBuilder = StructuredDataBuilder(args.connection)

        JSONObject().put("@type", "TravelAction")
                .put("@context", "http://schema.org")
                .put("toLocation", structuredDataBuilder.toPlaceJson(structuredDataBuilder.connection.arrivalLocation, structuredDataBuilder.connection.arrivalStop))
                .put("fromLocation", structuredDataBuilder.toPlaceJson(structuredDataBuilder.connection.departureLocation, structuredDataBuilder.connection.departureStop))
                .put("startTime", structuredDataBuilder.dateFormat.format(structuredDataBuilder.connection.departure?.toDate()))
                .put("endTime", structuredDataBuilder.dateFormat.format(structuredDataBuilder.connection.arrival?.toDate()))
                .toString()
                .let { (assistContent as AssistContent).structuredData = it }
    }

    override fun getAnalyticsScreenName() = "Ergebnisdetails"

    /**
     * Stops without locations are looked up again on each resume, because the lookup is disposed
     * on pause.
     */
    override fun onResume() {
        super.onResume()
        if (!args.connection.hasStopLocations()) {
            updateMap(true)
        }
        // Redraws the menu so the save icon and the share item reflect the current state.
        activity?.invalidateOptionsMenu()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The close button is optional in the layout; when present, its clicks go to
        // DelegateClickListener.
        view.findViewById<View>(R.id.buttonClose)?.setOnClickListener(DelegateClickListener(this))
    }

    /**
     * Looks the fragment up in the activity's fragment manager and asserts that it is found.
     */
    fun priceRefresher(): SavedConnectionFragment = findFragment(SavedConnectionFragment, getActivityFragmentManager())!!

    fun animateBookButton() {
        // Moves the button down to its parent's bottom edge and back to 0.
        ObjectAnimator.ofFloat(buttonBook, View.TRANSLATION_Y, 0f, buttonBook.distanceToParentBottom(), 0f).start()
    }

    /**
     * Runs only for connections without merged alternatives. It estimates the card heights and, if
     * layout plus estimate fit into the parent height minus the maximum map height, posts
     * ConnectionLayoutAnimator after 300 ms.
     */
    fun checkContentHeight() {
        if (args.connection.merged == null) {
            // The stop row height and the date height of the first card serve as units for the
            // estimate.
            val firstItem = layoutConnections.children.first { it is ConnectionDetailsLayout }
            val stopHeight = firstItem.layoutStops.getChildAt(0).height
            val dateHeight = firstItem.textViewDate.height
            val comfortHeight = requireActivity().dip(17)
            val connectionsHeight = layoutConnections.height
            val availableHeight = scrollView.parentView().height - requireContext().resources.getDimension(R.dimen.max_height_map).toInt()

            // estimated height of the connection cards
            var contentHeight = 0
            for (connection in displayedConnections) {
                // Each pass starts from the running total, so contentHeight accumulates over all
                // displayed connections.
                var height = contentHeight + dateHeight
                val steps = connection.steps
                // n steps add (4n − 4) stop heights: 3 steps give 8 and 1 step gives 0, while no
                // steps give 3.
                height += if (steps != null && steps.isNotEmpty()) {
                    (steps.size - 1 + steps.size * 3 - 3) * stopHeight
                } else {
                    stopHeight * 3
                }
                if (!connection.vehicleType.isNullOrBlank()) {
                    height += dateHeight
                }
                if (!connection.previewImageUrl.isNullOrBlank()) {
                    // A preview image adds 84 dp; each comfort entry adds 17 dp.
                    height += requireActivity().dip(84)
                }
                contentHeight = height + connection.comfortCount * comfortHeight
            }

            // The current layout height plus the estimate must not exceed the available height.
            if (availableHeight >= connectionsHeight + contentHeight) {
                handler.postDelayed(ConnectionLayoutAnimator(this, this), TimeUnit.MILLISECONDS.toMillis(300))
            }
        }
    }

    override fun onEnterAnimationEnd() {
        // Refresh work starts 300 ms after the enter animation ends; onActivityCreated also calls
        // this directly after recreation.
        handler.postDelayed(DetailsRefreshRunnable(this, this), TimeUnit.MILLISECONDS.toMillis(300))
    }

    /**
     * Draws the stops that have a location; missing ones are looked up in onResume.
     */
    override fun initMap(fragment: ConnectionDetailsFragment2, fromTransition: Boolean) = fragment.updateMap(false)

    /**
     * The title is the connection's route title.
     */
    override fun getTitle(c: Context): CharSequence = args.connection.routeTitle()

    /**
     * Adds an epoch-millis extra only for non-null times; the offset is passed on to
     * toEpochMillis.
     */
    fun Intent.putTimeExtra(name: String, time: LocalDateTime?, offset: ZoneOffset?) {
        if (time != null) {
            putExtra(name, time.toEpochMillis(offset))
        }
    }

    /**
     * Asserts that a deep link and a company short key exist. It sends three analytics events and
     * a checkout log, then shows the promotion check with the resolved link. The Live status is
     * sent as "true" or "false".
     */
    fun ConnectionDetailsFragment2.book() {
        val link = deepLink
        val passengers = searchArgs?.passengers ?: 0
        val label = args.connection.routeTitle()
        analyticsHelper.sendEvent("Outbound Links", args.connection.displayName.orEmpty(), label)
        analyticsHelper.sendEvent("Outbound Verified", (args.connection.status == ConnectionResult.STATUS_LIVE).toString(), label)
        analyticsHelper.sendEvent("Click Booking", passengers.toString(), label)
        analyticsHelper.logBeginCheckout(this)
        PromotionFragment.showPromotionCheck(getActivityFragmentManager(), arrayOf(args.connection), ResolvedCompanyDeepLink(link!!, args.connection.companyShortKey!!))
    }

    val ConnectionDetailsFragment2.displayedConnectionsLayouts: Sequence<ConnectionDetailsLayout>
        get() = layoutConnections.children.filterIsInstance<ConnectionDetailsLayout>()

    val ConnectionDetailsFragment2.connectionsWithResolvedDeepLink: List<ConnectionWithResolvedDeepLink>
        get() = if (args.connection.hasBookableSteps()) {
            args.connection.steps!!.map { ConnectionWithResolvedDeepLink(it, it) }
        } else {
            listOf(ConnectionWithResolvedDeepLink(args.connection, companyDeepLink))
        }

    val ConnectionDetailsFragment2.deepLink: String?
        get() = companyDeepLink.deepLink ?: savedConnection?.deepLink

    fun ConnectionDetailsFragment2.connectionsToSave(): List<ConnectionResult> = args.connection.savableConnections()

    val ConnectionDetailsFragment2.companyDeepLink: CompanyDeepLinkHolder
        get() = if (args.connection.merged.isNullOrEmpty()) {
            args.connection
        } else {
            args.connection.merged!![selectedIndex]
        }

    val ConnectionDetailsFragment2.selectedIndex: Int
        get() = displayedConnectionsLayouts.singleOrNull()?.selectedIndex ?: 0

    /**
     * Collects the stops of all steps of all displayed connections in display order.
     */
    fun ConnectionDetailsFragment2.stops(): List<Stop> =
            displayedConnections.asSequence()
                    .flatMap { it.getStepsSequence() }
                    .flatMap(::getStopsSequence)
                    .toList()

    fun ConnectionDetailsFragment2.areAllSaved(): Boolean {
        val connections = connectionsToSave()
        val manager = savedConnectionManager
        // all() on an empty list is true, so a connection with nothing to save shows as saved and
        // the menu action removes.
        return connections.all { manager.isSaved(it) }
    }

    /**
     * With every location known, the map is drawn at once. Otherwise nothing happens unless
     * fetchLocations is true.
     */
    fun ConnectionDetailsFragment2.updateMap(fetchLocations: Boolean) {
        if (args.connection.hasStopLocations()) {
            initMap(this, stops())
        } else if (fetchLocations) {
            // stops without a location have to be looked up by name
            val (fakeNeeded, available) = stops().withIndex().partition { it.value.location == null }
            // A lacking stop without a name returns from updateMap, so no lookup starts at all.
            val names = fakeNeeded.map { it.value.name ?: return }
            // Looks up the names off the main thread and delivers the results on the main thread.
            // Errors become an empty result, and the subscription is disposed when the fragment
            // pauses.
            Observable.fromCallable(CachedLookupTask<LocationsItem>(locationsRepo, names))
                    .flatMap(LocationFetcher<Any, Any>(locationsRepo) as Function<Any, Observable<List<LocationsItem?>>>)
                    .subscribeOn(Schedulers.io()).observeOnMain()
                    .onErrorResumeNext(ErrorToEmptyMapper<Any, List<LocationsItem?>>())
                    .subscribe(ConnectionFilter(this@ConnectionDetailsFragment2, this, available, fakeNeeded))
                    .disposeOn(this, Event.PAUSE)
        }
    }

    /**
     * The gap from the view's top edge to the bottom of its parent, used as the book button's
     * bounce height.
     */
    fun View.distanceToParentBottom(): Float = (parentView().height - top).toFloat()

}
