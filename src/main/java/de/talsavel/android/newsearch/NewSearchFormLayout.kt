/*
 * A card-shaped search form that holds an origin station, a destination station, a departure date,
 * an optional return date and a search button. One click handler dispatches on the view id. The
 * search button checks the stations, clamps the dates and posts a start-search event through the
 * host fragment. The station fields post a station-picker event, and the date buttons open picker
 * dialogs whose listeners receive this layout. The departure and return state is shared by
 * setSelectedDate and setSelectedDateReturn, and the departure must be set first because the
 * return date is clamped against it. Both dates are saved to and restored from a Bundle.
 */
package de.talsavel.android.newsearch

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.LinearCardView
import androidx.fragment.app.Fragment

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import app.core.AppComponent
import app.deeplink.RelativeDateFormatter
import app.deeplink.TooltipLongClickListener
import app.newsearch.EnableViewOnAnimationEnd
import app.newsearch.EndDateListener
import app.newsearch.NewSearchFragment
import app.newsearch.SearchHost
import app.newsearch.StartDateListener
import app.search.recent.RecentSearchStore
import app.util.fadeOut
import app.util.getColorCompat
import app.util.rotateHalfTurn
import app.util.setVisibility
import app.util.swapViews
import app.util.toEpochMillis

import de.talsavel.android.MyApplication
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.events.ShowStationSearchEvent
import de.talsavel.android.model.events.StartSearchEvent
import de.talsavel.android.view.NumberPickerLayout
import de.raumobil.android.talsavel.R

import kotlinx.android.synthetic.main.fragment_new_search.view.*

import java.util.Calendar

import org.threeten.bp.Clock
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

class NewSearchFormLayout(context: Context, attrs: AttributeSet?) : LinearCardView(context, attrs, 0), View.OnClickListener {

    /**
     * These are assigned in init only outside edit mode; the date setters return early in edit
     * mode, so dateFormat is not read there.
     */
    internal lateinit var dateFormat: RelativeDateFormatter
    lateinit var recentsHelper: RecentSearchStore

    private var departureDate: LocalDate
    private var returnDate: LocalDate? = null
    /**
     * This is the same as the departure date, so a same-day return is allowed; the return picker's
     * minimum is built from it.
     */
    val minReturnDate: LocalDate
        get() = departureDate

    init {
        if (!isInEditMode) {
            val appComponent = MyApplication.component as AppComponent
            dateFormat = appComponent.relativeDateFormatter()
            recentsHelper = appComponent.createRecentSearchStore()
        }

        // The departure starts as tomorrow, e.g. a form created on the 10th starts on the 11th.
        departureDate = localNow.plusDays(1)
    }

    var host: SearchHost? = null
    /**
     * Edit mode uses a UTC clock, while at runtime the device's default zone decides which day is
     * today.
     */
    val localNow: LocalDate get() = LocalDate.now(if (isInEditMode) Clock.system(ZoneOffset.UTC) else Clock.system(ZoneId.systemDefault()))
    var stationFrom: String
        get() = editTextFrom.text.toString()
        set(value) {
            editTextFrom.text = value
        }
    var stationTo: String
        get() = editTextTo.text.toString()
        set(value) {
            editTextTo.text = value
        }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.buttonSearch -> {
                // The check short-circuits: if the origin is empty, validateTo is not called, so
                // only the origin overlay fades.
                if (!validateFrom() || !validateTo()) return

                val from = stationFrom
                val to = stationTo
                // Stations that differ only in case count as equal; both overlays fade and no
                // search starts.
                if (from.equals(to, ignoreCase = true)) {
                    overlayFrom.fadeOut()
                    overlayTo.fadeOut()
                    return
                }

                // A departure already in the past becomes today; a return before that
                // departure date is raised to it.
                val departureDate = maxOf(departureDate, LocalDate.now())
                val returnDate = returnDate?.let { maxOf(it, departureDate) }
                host?.let {
                    // The host is cast to NewSearchFragment, so a host of another type throws
                    // ClassCastException.
                    val fragment = it as NewSearchFragment
                    // This returns early without a view, because the requireView calls below would
                    // throw.
                    if (fragment.view == null) {
                        return
                    }

                    val imm = fragment.imm
                    val layout = fragment.requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)
                    imm.hideSoftInputFromWindow(layout.windowToken, 0)

                    fragment.recentsHelper.recordSearch(from, to)
                    // Persons and radius are read from the number pickers in the fragment's view,
                    // and transport types from the filter layout's state getter, which returns a
                    // copy.
                    val args = SearchArgs(from, to, departureDate, returnDate,
                            fragment.requireView().findViewById<NumberPickerLayout>(R.id.numberPickerPersons).value,
                            fragment.requireView().findViewById<NumberPickerLayout>(R.id.numberPickerRadius).value,
                            transportTypes = fragment.requireView().findViewById<NewSearchTransportTypeLayout>(R.id.layoutTransportFilter).state)

                    fragment.bus.post(StartSearchEvent(args))
                    fragment.analyticsHelper.logSearch(from, to, departureDate, returnDate, true)
                    // The label joins both stations with '+', and the value records whether a
                    // return date is set.
                    fragment.analyticsHelper.sendEvent("Click Search", "$from+$to", "return=" + (returnDate != null))
                }
            }
            R.id.editTextFrom, R.id.editTextTo -> {
                val tv = view as TextView
                // The picker title is the hint, or "current (hint)" when the field has text, e.g.
                // "Berlin (From)".
                var title = tv.hint.toString()
                val current = tv.text.toString()
                if (!current.isBlank()) {
                    title = "$current ($title)"
                }

                host?.let {
                    val fragment = it as NewSearchFragment
                    if (fragment.view == null) {
                        return
                    }

                    fragment.bus.post(ShowStationSearchEvent(fragment.requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch), tv, title, fragment, tv.id))
                }
            }
            R.id.buttonSwap -> {
                // The button is disabled here and handed to EnableViewOnAnimationEnd along with
                // the swap animation.
                view.isEnabled = false
                val from = stationFrom
                val to = stationTo
                editTextFrom.text = to
                editTextTo.text = from
                // The swapped pair is stored in reversed order, matching the new field contents.
                recentsHelper.saveFromTo(to, from)

                swapViews(this, editTextFrom, editTextTo, EnableViewOnAnimationEnd(view))
                iconSwap.rotateHalfTurn()
            }
            R.id.buttonDate -> {
                val minDate = Calendar.getInstance()
                val year = minDate.get(Calendar.YEAR)
                val selectedDate = departureDate
                // The dialog takes zero-based months like Calendar, while LocalDate.monthValue
                // runs 1–12, hence the minus one.
                val dialog = DatePickerDialog.newInstance(StartDateListener(this), selectedDate.year, selectedDate.monthValue - 1, selectedDate.dayOfMonth)
                // Selection is limited to the current and next year, and nothing before the
                // current moment.
                dialog.setYearRange(year, year + 1)
                dialog.setMinDate(minDate)
                host?.let {
                    (it as Fragment).childFragmentManager?.let { fragmentManager ->
                        fragmentManager.beginTransaction().add(dialog, "date").commitAllowingStateLoss()
                    }
                }
            }
            R.id.buttonDateReturn -> {
                val minutePickerMinDate = Calendar.getInstance()
                // The return picker's minimum is the departure date at 12:00, converted to epoch
                // millis.
                val minutePickerMinTime = minReturnDate.atTime(12, 0)
                minutePickerMinDate.timeInMillis = minutePickerMinTime.toEpochMillis(null)
                val year = minutePickerMinDate.get(Calendar.YEAR)

                // It preselects the current return date, or otherwise the day after departure.
                val selectedDate = returnDate ?: minReturnDate.plusDays(1)
                val dialog = DatePickerDialog.newInstance(EndDateListener(this), selectedDate.year, selectedDate.monthValue - 1, selectedDate.dayOfMonth)
                dialog.setYearRange(year, year + 1)
                dialog.setMinDate(minutePickerMinDate)
                host?.let {
                    (it as Fragment).childFragmentManager?.let { fragmentManager ->
                        fragmentManager.beginTransaction().add(dialog, "dateReturn").commitAllowingStateLoss()
                    }
                }
            }
            R.id.buttonRemoveReturn -> {
                setSelectedDateReturn(null)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        buttonSwap.setOnLongClickListener(TooltipLongClickListener)
        buttonRemoveReturn.setOnLongClickListener(TooltipLongClickListener)
        // Every interactive control routes to onClick, which switches on the view id.
        listOf(buttonSearch, editTextFrom, editTextTo, buttonSwap, buttonDate, buttonDateReturn, buttonRemoveReturn).forEach { it.setOnClickListener(this) }
        // This fills the date button labels and clamps a stored departure that is already past.
        refreshDates()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // The departure is restored before the return so that the return is clamped against
            // the restored departure.
            super.onRestoreInstanceState(state.getParcelable("super"))
            setSelectedDate(state.getSerializable("selectedDate") as LocalDate)
            setSelectedDateReturn(state.getSerializable("selectedDateReturn") as? LocalDate)
        } else
            super.onRestoreInstanceState(state)
    }

    fun setSelectedDate(pickerDate: LocalDate) {
        if (isInEditMode) {
            return
        }

        val now = localNow
        // A past date becomes tomorrow rather than today, and the date overlay fades, e.g. picking
        // the 9th on the 10th yields the 11th.
        departureDate = if (pickerDate.isBefore(now)) {
            overlayDate.fadeOut()
            now.plusDays(1)
        } else
            pickerDate
        buttonDate.text = dateFormat.formatRelative(departureDate)
        // The existing return date is re-applied so it is raised if the new departure now lies
        // after it.
        setSelectedDateReturn(returnDate)
    }

    fun setSelectedDateReturn(pickerDate: LocalDate?) {
        if (isInEditMode) {
            return
        }

        // The remove button is visible only while a return date is set.
        buttonRemoveReturn.setVisibility(pickerDate != null, true, pickerDate == null, 300)

        if (pickerDate == null) {
            returnDate = null
            with(buttonDateReturn) {
                setText(R.string.inbound_trip)
                setTextColor(context.getColorCompat(R.color.light_grey))
            }
            return
        }

        val dateMost = departureDate
        // A return before departure is raised to the departure day and the return overlay fades,
        // e.g. departure on the 12th and a pick of the 10th gives the 12th.
        val dateToSet = if (pickerDate.isBefore(dateMost)) {
            overlayDateReturn.fadeOut()
            dateMost
        } else
            pickerDate
        returnDate = dateToSet
        with(buttonDateReturn) {
            text = dateFormat.formatRelative(returnDate!!)
            setTextColor(Color.BLACK)
        }
    }

    /**
     * These keys must match the ones read in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(): Bundle {
        return Bundle().apply {
            putParcelable("super", super.onSaveInstanceState())
            putSerializable("selectedDate", departureDate)
            putSerializable("selectedDateReturn", returnDate)
        }
    }

    fun refreshDates() {
        // Re-running both setters re-evaluates "today", so a departure that has meanwhile become
        // past moves to tomorrow and the return date follows it.
        setSelectedDate(departureDate)
        setSelectedDateReturn(returnDate)
    }

    /**
     * @return true if field is filled, fades out error overlay if field is empty.
     */
    fun checkFieldFilled(textView: TextView, overlay: View): Boolean {
        val text = textView.text
        // Null, empty or whitespace-only text all count as unfilled.
        val empty = text.isNullOrBlank()

        if (empty) {
            overlay.fadeOut()
        }

        return !empty
    }

    fun setTextById(id: Int, station: String) {
        // This looks up the TextView by id inside this layout and sets its text.
        findViewById<TextView>(id).text = station
    }

    fun validateFrom(): Boolean {
        return checkFieldFilled(
                editTextFrom,
                overlayFrom)
    }

    fun validateTo(): Boolean {
        return checkFieldFilled(
                editTextTo,
                overlayTo)
    }
}
