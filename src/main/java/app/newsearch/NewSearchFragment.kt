/*
 * Runs the connection search start screen. It fills the search form's stations from fragment
 * arguments or saved preferences, lists recent searches and renders server status messages.
 * onActivityCreated fills every lateinit helper from the application component, which must happen
 * before onStart and onResume read them. Delayed work goes through the inherited handler as small
 * Runnable classes, several of which skip their work once the view is gone. onResume asks for
 * server status, and the answer comes back through the bus to onServerStatusMessagesEvent.
 */
package app.newsearch

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppComponent
import app.api.ServerStatusFragment
import app.analytics.FeatureFlags
import app.deeplink.ArgsFragment
import app.search.recent.RecentSearchStore
import app.rate.RatePromptManager
import app.util.eventBusProperty
import app.util.serverStatusProvider
import app.util.setVisibility
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.trello.navi.Event
import de.talsavel.android.MyApplication
import de.talsavel.android.model.serverstatus.ServerStatusMessage
import de.talsavel.android.model.serverstatus.ServerStatusMessagesEvent
import de.talsavel.android.newsearch.NewSearchFormLayout
import de.talsavel.android.stationsearch.StationSearchFragment
import de.talsavel.android.view.NumberPickerLayout
import de.talsavel.android.view.ServerStatusLayout
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.AnkoException
import unnamed.SearchFormClickListener
import java.io.Serializable
import java.util.concurrent.TimeUnit

class NewSearchFragment : ArgsFragment<Serializable>(R.layout.fragment_new_search, 0),
    StationSearchFragment.StationReceiver, SearchHost {
    internal val bus: Bus by eventBusProperty()
    private val serverStatusFragment: ServerStatusFragment by serverStatusProvider()
    /**
     * These lateinit helpers are assigned in onActivityCreated; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recentsHelper: RecentSearchStore
    lateinit var prefs: SharedPreferences
    lateinit var imm: InputMethodManager
    lateinit var rateAppHelper: RatePromptManager
    lateinit var flagsHelper: FeatureFlags

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val component: AppComponent = MyApplication.component as AppComponent
        analyticsHelper = component.analyticsTrackerProvider.get()
        recentsHelper = component.createRecentSearchStore()
        prefs = component.providePreferences()
        imm = component.provideInputMethodManager()
        // The rate prompt manager combines search history, the analytics tracker and preferences.
        rateAppHelper =
            RatePromptManager(component.searchHistoryProvider.get(), component.analyticsTrackerProvider.get(), component.providePreferences())
        flagsHelper = component.featureFlagsProvider.get()
        // Stays false unless the arguments carried a station; in that case the saved preferences
        // fill the form below.
        var searchPerformed = false
        val args = arguments
        if (args != null) {
            val from = args.getString("from")
            val to = args.getString("to")
            if (from != null) {
                requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch).stationFrom =
                    from
            }
            if (to != null) {
                requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch).stationTo = to
            }
            // The keys are removed so that a later onActivityCreated with the same arguments
            // bundle falls back to the preferences instead of applying them again.
            args.remove("from")
            args.remove("to")
            // Example: only "from" given makes this true, and stationTo keeps whatever the form
            // already held.
            searchPerformed = from != null || to != null
            if (searchPerformed) {
                // The pair is read back from the layout, so a side missing from the arguments is
                // saved with the form's current value.
                recentsHelper.saveFromTo(
                    requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)
                        .stationFrom,
                    requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)
                        .stationTo
                )
            }
        }
        if (!searchPerformed) {
            // A missing preference key yields the given empty default, so the !! does not fail for
            // absent keys.
            requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch).stationFrom =
                prefs.getString("from", "")!!
            requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch).stationTo =
                prefs.getString("to", "")!!
        }
        // Sets this fragment as the form's SearchHost so the form can call back.
        requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch).host = this
        // After 500 ms, ClassLoadRunnable loads the StationSearchFragment class if the view still
        // exists.
        handler.postDelayed(ClassLoadRunnable(this), TimeUnit.MILLISECONDS.toMillis(500))
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is hidden 200 ms after resume, via HideKeyboardRunnable.
        handler.postDelayed(HideKeyboardRunnable(this, this), TimeUnit.MILLISECONDS.toMillis(200))
        requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch).refreshDates()
        // One flag drives both the header and the list, so they are shown or hidden together.
        val showRecents: Boolean = recentsHelper.recentList.isNotEmpty()
        requireView().findViewById<TextView>(R.id.textViewHeaderRecentSearches)
            .setVisibility(showRecents)
        requireView().findViewById<LinearLayout>(R.id.layoutRecentSearches)
            .setVisibility(showRecents)
        if (showRecents) {
            val layout1 = requireView().findViewById<LinearLayout>(R.id.layoutRecentSearches)
            // The list is cleared first so that each resume rebuilds it instead of appending
            // duplicate rows.
            layout1.removeAllViews()
            val recentList = recentsHelper.recentList
            for (i in recentList.indices) {
                val (from, to) = recentList[i]
                // A divider goes between two entries
                if (i != 0) {
                    // With three entries, dividers come before indexes 1 and 2, giving five
                    // children.
                    val layout = requireView().findViewById<LinearLayout>(R.id.layoutRecentSearches)
                    // A LinearLayout is a ViewGroup, so the first branch supplies the inflater;
                    // the other branches throw AnkoException.
                    val inflater: LayoutInflater = if (layout is ViewGroup) {
                        layout.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    } else if (layout is AnkoContext<*>) {
                        val ctx = (layout as AnkoContextImpl<*>).ctx
                        ctx
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    } else {
                        throw AnkoException("$layout is the wrong parent")
                    }
                    // It is inflated with attachToRoot false and then added explicitly below.
                    val view =
                        inflater.inflate(R.layout.divider_recent_search, layout, false)
                    if (layout is ViewGroup) {
                        layout.addView(view)
                    } else if (layout is AnkoContext<*>) {
                        layout.addView(view, null as ViewGroup.LayoutParams?)
                    } else {
                        throw AnkoException("$layout is the wrong parent")
                    }
                }
                val layout1 = requireView().findViewById<LinearLayout>(R.id.layoutRecentSearches)
                val inflater: LayoutInflater = if (layout1 is ViewGroup) {
                    layout1.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                } else if (layout1 is AnkoContext<*>) {
                    val ctx = (layout1 as AnkoContextImpl<*>).ctx
                    ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                } else {
                    throw AnkoException("$layout1 is the wrong parent")
                }
                // The row layout's root must be a TextView, or this cast throws.
                val view = inflater.inflate(R.layout.textview_recent_search, layout1, false) as TextView
                view.text = "$from ➔ $to"
                // Each row's listener keeps its own from/to pair and this fragment.
                view.setOnClickListener(RecentSearchClickListener(from, to, this))
                if (layout1 is ViewGroup) {
                    layout1.addView(view)
                } else if (layout1 is AnkoContext<*>) {
                    layout1.addView(view, null as ViewGroup.LayoutParams?)
                } else {
                    throw AnkoException("$layout1 is the wrong parent")
                }
            }
        }
        // The result arrives later as a ServerStatusMessagesEvent.
        serverStatusFragment.requestStatusMessages()
    }

    @Subscribe
    fun onServerStatusMessagesEvent(event: ServerStatusMessagesEvent) {
        // With no context (fragment detached) the event is ignored.
        val ctx = context
        if (ctx != null) {
            // Old messages are removed on each event, so only the latest list is shown.
            requireView().findViewById<LinearLayout>(R.id.layoutServerStatusMessages).removeAllViews()
            val messages = event.messages
            // An empty list hides the header and leaves the container empty.
            val showMessages = !messages.isEmpty()
            requireView().findViewById<TextView>(R.id.textViewHeaderServerStatusMessages)
                .setVisibility(showMessages)
            if (showMessages) {
                // One inflater from the context serves every message in the loop.
                val inflater: LayoutInflater =
                    ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                for (i in messages.indices) {
                    val message: ServerStatusMessage = messages[i]
                    val statusLayout = inflater.inflate(
                        R.layout.layout_server_status,
                        requireView().findViewById<LinearLayout>(R.id.layoutServerStatusMessages), false
                    ) as ServerStatusLayout
                    statusLayout.setStatusType(message.type)
                    statusLayout.setTitleText(message.getLocalizedTitle(ctx))
                    statusLayout.setMessageText(message.getLocalizedMessage(ctx))
                    // Each status view is added in the order of the event's message list.
                    requireView().findViewById<LinearLayout>(R.id.layoutServerStatusMessages).addView(statusLayout)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The assistant feedback prompt is considered only when showRatePrompt returns false.
        if (!rateAppHelper.showRatePrompt(this)) {
            // The preference flag defaults to false when the key is missing.
            val recentlyCompletedAssistant = prefs.getBoolean("assistant_launched", false)
            if (recentlyCompletedAssistant) {
                // Both the stored flag and the feature flag must be true.
                if (flagsHelper.isAssistantFeedbackEnabled) {
                    val runnable = ViewActionRunnable(this)
                    // The prompt is posted one second later. RemoveCallbackConsumer cancels it
                    // when Event.PAUSE is emitted.
                    handler.postDelayed(runnable, 1000L)
                    addListener(
                        Event.PAUSE,
                        RemoveCallbackConsumer<Any>(this, runnable)
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Integer division truncates, so 2500 is shown as "2 km".
        view.findViewById<NumberPickerLayout>(R.id.numberPickerRadius)
            .valueFormatter = { value: Int -> (value / 1000).toString() + " km" }
        // Both assistant links share SearchFormClickListener and are told apart by the values 0
        // and 1.
        view.findViewById<TextView>(R.id.textViewToAssistant)
            .setOnClickListener(SearchFormClickListener(0, this))
        view.findViewById<TextView>(R.id.textViewDateAssistant)
            .setOnClickListener(SearchFormClickListener(1, this))
    }

    /**
     * This is the screen name reported to analytics.
     */
    override fun getAnalyticsScreenName(): String? {
        return "Startseite"
    }

    override val titleRes: Int
        get() = R.string.connection_search
}
