/*
 * Sets up a screen for picking a travel date for a from/to route and starting a search for it.
 * onCreate builds the calendar from today through the last day of next month. It feeds prices from
 * the AssistantDateFragment's observable into the calendar and routes date taps to
 * DateSelectionListener. The static startSearch reads this activity's from, to and recentsHelper,
 * so it only works after onCreate has run. It then launches MainActivity with a search intent.
 */
package de.talsavel.android.assistant.date

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.squareup.timessquare.CalendarPickerView

import com.trello.navi.component.support.NaviAppCompatActivity

import app.core.AppComponent
import app.core.getOrAddFragment
import app.analytics.AnalyticsTracker
import app.search.recent.RecentSearchStore
import app.ui.assistant.calendar.AssistantDateFragment
import app.ui.assistant.calendar.DateSelectionListener
import app.ui.assistant.calendar.DisclaimerDismissClickListener
import app.ui.assistant.calendar.PriceCalendarUpdater
import app.ui.assistant.calendar.PriceDayCellDecorator
import app.ui.assistant.calendar.PriceDayViewInflater
import app.ui.assistant.calendar.PriceIndex
import app.util.argument
import app.util.isDebugBuild
import app.util.disposeOn
import app.util.setVisibility
import app.util.toDate

import de.talsavel.android.MainActivity
import de.talsavel.android.MyApplication
import de.talsavel.android.api.search.SearchArgs
import de.raumobil.android.talsavel.R

import io.reactivex.functions.Consumer

import org.threeten.bp.LocalDate

import java.util.Date

class AssistantDateActivity : NaviAppCompatActivity() {

    /**
     * Both values come through the argument() delegate and are used in the title and in
     * startSearch.
     */
    private val from: String by argument()
    private val to: String by argument()

    private lateinit var serviceFrag: AssistantDateFragment
    /**
     * Set in onCreate; startSearch reads it from outside, so calling that before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recentsHelper: RecentSearchStore
    private lateinit var analyticsHelper: AnalyticsTracker
    /**
     * Component-provided preferences, written in onStart; the disclaimer below uses a local
     * default-preferences object that shadows this field.
     */
    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = MyApplication.component as AppComponent
        recentsHelper = component.createRecentSearchStore()
        analyticsHelper = component.analyticsTrackerProvider.get()
        prefs = component.providePreferences()
        setContentView(R.layout.activity_assistant_date)
        // The fragment receives this activity's intent extras as its arguments and must exist
        // before its pricesObservable is subscribed below.
        serviceFrag = getOrAddFragment(
            AssistantDateFragment, this, arguments = intent.extras)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        title = "$from ➔ $to"

        val progress = findViewById<ProgressBar>(R.id.progressBar)
        progress.setVisibility(true)

        val calendar = findViewById<CalendarPickerView>(R.id.calendar)
        val now = LocalDate.now()
        val nowPlusOneMonth = now.plusMonths(1)
        // Last day of next month, e.g. any day in January gives the last day of February.
        val endDate = nowPlusOneMonth.withDayOfMonth(nowPlusOneMonth.lengthOfMonth())
        // times-square treats the end date as exclusive, so one day is added to keep endDate
        // itself selectable.
        calendar.init(Date(), endDate.plusDays(1).toDate())
        calendar.setCustomDayView(PriceDayViewInflater())
        // The decorator starts with an empty PriceIndex, so no prices are attached to cells at
        // this point.
        calendar.setDecorators(listOf(PriceDayCellDecorator(this, PriceIndex(emptyList()))))
        // The updater gets the same today and one-month-ahead dates used for the range. Errors are
        // only printed in debug builds, and the subscription is tied to this activity through
        // disposeOn.
        serviceFrag.pricesObservable.subscribe(
            PriceCalendarUpdater(calendar, now, nowPlusOneMonth, this),
            Consumer { if (isDebugBuild) it.printStackTrace() }
        ).disposeOn(this)
        calendar.setOnDateSelectedListener(DateSelectionListener(this))
        // times-square's calendar is a list of months, so it takes no column count or fixed size.

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The disclaimer stays visible until "calendar_disclaimer_clicked" is true; its click
        // listener gets the same preferences object.
        findViewById<FrameLayout>(R.id.layoutDisclaimer).setVisibility(
            !prefs.getBoolean("calendar_disclaimer_clicked", false))
        findViewById<FrameLayout>(R.id.layoutDisclaimer).setOnClickListener(DisclaimerDismissClickListener(prefs))
    }

    /**
     * Only the toolbar's home/up item is handled, and it just closes this screen; other items
     * report false.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> false
        }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so each return to the screen is tracked and "assistant_launched" is
        // rewritten as true.
        analyticsHelper.trackScreen("Assistent Datum")
        val editor = prefs.edit()
        editor.putBoolean("assistant_launched", true)
        editor.apply()
    }

    companion object {
        /**
         * Lets Java callers invoke this as a plain static method.
         */
        @JvmStatic
        fun startSearch(
            activity: AssistantDateActivity,
            date: LocalDate
        ) {
            // The route is stored as a recent search before the search activity is launched.
            activity.recentsHelper.recordSearch(activity.from, activity.to)
            val args = SearchArgs(
                activity.from, activity.to, date, null)
            // The from_assistant_to flag is copied from this activity's own intent, defaulting to
            // false when absent.
            activity.startActivity(Intent(activity, MainActivity::class.java)
                .setAction(Intent.ACTION_SEARCH)
                .putExtra("searchArgs", args)
                .putExtra("from_assistant_date", true)
                .putExtra("from_assistant_to",
                    activity.intent.getBooleanExtra("from_assistant_to", false)))
        }
    }
}
