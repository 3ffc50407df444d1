/*
 * Binds the filter panel's views to a DepartureFilter model and keeps the two in step. Listeners
 * set up at construction write each seekbar, checkbox and stop selection into the model.
 * getMaxPrice and getMaxDuration read the model back into the views. selectStop runs in a fixed
 * order: update the model, start a layout transition through getState, then refresh the views. Two
 * seekbars use scaled units: the price bar counts half-price steps and the duration bar counts
 * five-minute steps. Each stop section shows at most five checkboxes, and a dialog lists every
 * stop with results.
 */
package app.search.filter

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import app.analytics.CurrencyProvider
import app.analytics.DateTimeFormats
import app.lifecycle.Detachable
import app.deeplink.TransitionCallbacks
import app.module.network.request.CancellableSearchCallback
import app.util.attachDismissCallbacks
import app.util.getParentViewGroup
import app.util.setVisibility
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided
import com.trello.navi.Event
import com.trello.navi.component.support.NaviFragment
import de.talsavel.android.view.CrystalRangeSeekbarX
import de.talsavel.android.view.CrystalSeekbarX
import de.raumobil.android.talsavel.R
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

@AutoFactory
class FilterPresenter(
    layout: View,
    viewModel: DepartureFilter,
    @Provided userCurrencyProvider: CurrencyProvider,
    @Provided private val priceFormat: DecimalFormat
) : TransportTypeFilterPresenter(layout, viewModel),
    DepartureFilter.Presenter, Detachable {

    internal val departureSection = DepartureStopsRefs(layout, viewModel)
    internal val arrivalSection = ArrivalStopsRefs(layout, viewModel)
    internal var onHideListener: (() -> Unit)? = null
    /**
     * The !! throws at construction if the layout yields a null context.
     */
    internal val context = layout.context!!
    /**
     * Null when the parent view group has no parentBottomSheet, and getState treats a null sheet
     * state as a reason to animate.
     */
    private val bottomSheet = layout.getParentViewGroup().findViewById<FrameLayout>(R.id.parentBottomSheet)
        ?.let { BottomSheetBehavior.from(it) }
    /**
     * Set when getState starts a transition and cleared by that transition's end callback; on API
     * 21 getState does nothing while it is true.
     */
    private var isAnimating = false
    /**
     * The stop section last chosen by the step buttons.
     */
    internal var animating: StopsRefs? = null
    internal val layoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Read once here, so formatPrice keeps using the symbol captured at construction.
     */
    private val currencySymbol = userCurrencyProvider.currencySymbol

    init {
        layout.findViewById<Button>(R.id.buttonFilterShowMoreDeparture).setOnClickListener {
            showStopDialog(departureSection)
        }

        layout.findViewById<Button>(R.id.buttonFilterShowMoreArrival).setOnClickListener {
            showStopDialog(arrivalSection)
        }

        // Changing this checkbox, like the final value of each seekbar below, also clears
        // showOnlyRecommended in the model.
        layout.findViewById<CheckBox>(R.id.checkBoxShowWithChanges)
            .setOnCheckedChangeListener { _, checked ->
                viewModel.showWithChanges = checked
                viewModel.showOnlyRecommended = false
            }

        layout.findViewById<CheckBox>(R.id.checkBoxShowOnlyRecommended)
            .setOnCheckedChangeListener { _, checked ->
                viewModel.showOnlyRecommended = checked
            }

        // Seekbar values are twice the price, so a value of 25 shows and stores 12.5.
        layout.findViewById<CrystalSeekbarX>(R.id.seekBarMaxPrice).apply {
            // While dragging, only the label changes; the model is written once, from the
            // final-value listener.
            setOnSeekbarChangeListener { value ->
                layout.findViewById<TextView>(R.id.textViewSelectedMaxPrice).text =
                    formatPrice(value.toFloat() / 2f)
            }
            setOnSeekbarFinalValueListener { value ->
                viewModel.maxPrice = value.toFloat() / 2f
                viewModel.showOnlyRecommended = false
            }
        }

        layout.findViewById<TextView>(R.id.textViewDepartureMin)
            .text = formatClock(0)

        layout.findViewById<TextView>(R.id.textViewDepartureMax)
            .text = formatClock(23, 59)

        layout.findViewById<CrystalRangeSeekbarX>(R.id.rangeBarDeparture).apply {
            // The range bar works in whole hours, so a selection of 6..24 shows "06:00 - 23:59".
            setOnRangeSeekbarChangeListener { min, max ->
                layout.findViewById<TextView>(R.id.textViewSelectedDeparture).text =
                    formatClockPair(min.toInt(), max.toInt())
            }

            setOnRangeSeekbarFinalValueListener { min, max ->
                viewModel.departureRange = min.toInt()..max.toInt()
                viewModel.showOnlyRecommended = false
            }
        }

        // Each step is five minutes: a value of 12 becomes 60 minutes, or 3,600,000 ms.
        layout.findViewById<CrystalSeekbarX>(R.id.seekBarDuration).apply {
            setOnSeekbarChangeListener { value ->
                layout.findViewById<TextView>(R.id.textViewSelectedDuration).text =
                    formatDuration(
                        this,
                        TimeUnit.MINUTES.toMillis((value.toFloat() * MINUTES_SEEKBAR_MULTIPLIER).toLong())
                    )
            }

            setOnSeekbarFinalValueListener { value ->
                viewModel.maxDuration =
                    TimeUnit.MINUTES.toMillis((value.toFloat() * MINUTES_SEEKBAR_MULTIPLIER).toLong())
                viewModel.showOnlyRecommended = false
            }
        }

        layout.findViewById<Button>(R.id.buttonResetFilter).setOnClickListener {
            viewModel.resetFilters()
        }
    }

    fun setCallback(hide: (() -> Unit)?) {
        onHideListener = hide
    }

    fun refreshStops() {
        bindStopCheckboxes(departureSection)
        bindStopCheckboxes(arrivalSection)
    }

    /**
     * Each call refreshes the panel through getState and getMaxDuration, so selecting N stops one
     * by one refreshes it N times.
     */
    internal fun selectStop(stops: MutableMap<String, StationFilterData>, station: String, checked: Boolean) {
        viewModel.setStopSelected(stops, station, checked)
        getState()
        getMaxDuration()
    }

    /**
     * Returns early before KitKat and while the scroll layout has not been laid out yet.
     */
    fun getState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
            || !ViewCompat.isLaidOut(layout.findViewById<LinearLayout>(R.id.layoutScrollView))
        ) return

        if (Build.VERSION.SDK_INT == 21 && isAnimating) {
            return
        }

        val oldState = bottomSheet?.state
        val searchModel = viewModel.viewModel
        // viewModel.viewModel.search must be a CancellableSearchCallback here, or the cast throws.
        val searchTerminated = searchModel != null && (searchModel.search as CancellableSearchCallback).hasTerminated()
        // && binds before ||, so this reads as: no bottom sheet state, or (search terminated and
        // sheet not collapsed).
        if (oldState == null || searchTerminated && oldState != BottomSheetBehavior.STATE_COLLAPSED) {
            isAnimating = true
            val delayedTransition = layout.findViewById<LinearLayout>(R.id.layoutScrollView)
            TransitionManager.beginDelayedTransition(delayedTransition, AutoTransition().apply {
                addListener(
                    TransitionCallbacks(onEnd = { isAnimating = false })
                )
            })
        }
    }

    /**
     * Rebuilds the whole panel from the model: header text, price bar, departure range bar,
     * duration bar and reset button.
     */
    fun getMaxDuration() {
        // A stop counts as a narrowing filter when it has results but is unchecked (shown is
        // false).
        val anyExactDeparture = viewModel.departureStops.values.any { it.count > 0 && !it.shown }
        val anyExactArrival = viewModel.arrivalStops.values.any { it.count > 0 && !it.shown }
        // Every field must hold its neutral value: changes shown, no recommended-only, no hidden
        // stop, infinite price, range 0..24 and Long.MAX_VALUE duration; any other value makes
        // filterUsed true.
        val defaultState =
            viewModel.showWithChanges && !viewModel.showOnlyRecommended && !anyExactDeparture && !anyExactArrival && viewModel.maxPrice == Float.POSITIVE_INFINITY && viewModel.departureRange == 0..24 && viewModel.maxDuration == Long.MAX_VALUE
        val filterUsed = !defaultState
        updateDepartureRange()
        layout.findViewById<TextView>(R.id.textViewFilterHeader).text = if (filterUsed) {
            context.getString(
                R.string.displaying_from_available,
                viewModel.matchingCount,
                viewModel.totalCount
            )
        } else {
            context.getString(R.string.filter_results)
        }

        with(layout.findViewById<TextView>(R.id.textViewPriceMin)) {
            text = formatPrice(viewModel.lowestPrice)
        }

        with(layout.findViewById<TextView>(R.id.textViewPriceMax)) {
            text = formatPrice(viewModel.highestPrice)
        }

        // An unset price of infinity is clamped into range; with prices 10..40 it becomes 40,
        // which puts the seekbar at 80.
        val maxPrice = viewModel.maxPrice.coerceIn(viewModel.lowestPrice, viewModel.highestPrice)
        with(layout.findViewById<TextView>(R.id.textViewSelectedMaxPrice)) {
            text = formatPrice(maxPrice)
        }
        // The price seekbar works in half price steps
        with(layout.findViewById<CrystalSeekbarX>(R.id.seekBarMaxPrice)) {
            val minValue = viewModel.lowestPrice * 2
            val maxValue = viewModel.highestPrice * 2
            // Bounds and thumb are compared with the current values, so apply() runs only when at
            // least one of them differs.
            val minChanged = this.minValue != minValue
            val maxChanged = this.maxValue != maxValue
            if (minChanged) {
                setMinValue(minValue)
            }
            if (maxChanged) {
                setMaxValue(maxValue)
            }
            val priceValue = maxPrice * 2
            // On this single-thumb bar, selectedMinValue is the thumb position that maxPrice * 2
            // is compared against.
            val priceChanged = selectedMinValue.toFloat() != priceValue
            if (priceChanged) {
                setMinStartValue(priceValue)
            }
            if (minChanged ||
                maxChanged ||
                priceChanged
            ) {
                apply()
            }
        }

        with(layout.findViewById<CrystalRangeSeekbarX>(R.id.rangeBarDeparture)) {
            val start = viewModel.departureRange.first
            val end = viewModel.departureRange.last
            // The range bar reports floats, so its values are truncated to Int before being
            // compared with the model's hour range.
            val startChanged = start != selectedMinValue.toInt()
            val endChanged = end != selectedMaxValue.toInt()
            if (startChanged) {
                setMinStartValue(start.toFloat())
            }

            if (endChanged) {
                setMaxStartValue(end.toFloat())
            }

            if (startChanged || endChanged) {
                apply()
            }
        }

        layout.findViewById<TextView>(R.id.textViewDurationMin).text =
            formatDuration(layout, viewModel.shortestDuration)

        layout.findViewById<TextView>(R.id.textViewDurationMax).text =
            formatDuration(layout, viewModel.longestDuration)

        layout.findViewById<TextView>(R.id.textViewSelectedDuration).text =
            formatDuration(layout, viewModel.maxDuration)

        // Unlike the price bar, this bar is reset and applied on every call; a maxDuration of
        // Long.MAX_VALUE is clamped to longestDuration first.
        with(layout.findViewById<CrystalSeekbarX>(R.id.seekBarDuration)) {
            setMinValue(viewModel.shortestDuration.toSeekbarValue())
            setMaxValue(viewModel.longestDuration.toSeekbarValue())
            setMinStartValue(viewModel.maxDuration.coerceIn(viewModel.shortestDuration,
                viewModel.longestDuration).toSeekbarValue()).apply()
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        layout.findViewById<Button>(R.id.buttonResetFilter).visibility =
            if (filterUsed) View.VISIBLE else View.INVISIBLE
    }

    override fun getMaxPrice() {
        getState()
        // Setting isChecked fires the init listeners when the value actually changes, so a change
        // here also writes showOnlyRecommended = false before the next line reads it.
        layout.findViewById<CheckBox>(R.id.checkBoxShowWithChanges).isChecked =
            viewModel.showWithChanges
        layout.findViewById<CheckBox>(R.id.checkBoxShowOnlyRecommended).isChecked =
            viewModel.showOnlyRecommended
        getMaxDuration()
        refreshStops()
    }

    /**
     * Only stops with a positive count are listed, and maxOrNull()!! throws if the section has
     * none.
     */
    private fun showStopDialog(refs: StopsRefs) {
        val stops = refs.list.asSequence().filter {
            refs.stopsById[it]!!.count > 0
        }
        val digitCount = stops.map { refs.stopsById[it]!!.count.digitCount }.maxOrNull()!!
        val list = stops.toList()
        // The dialog keeps this array in step with user clicks, and the long-click handler below
        // overwrites it.
        val checked =
            list.map { refs.stopsById[it]!!.shown }.toBooleanArray()
        val descriptions = list.map { station ->
            refs.stopsById[station]!!.run {
                buildStopLabel(count, station, isExact, digitCount)
            }
        }.toTypedArray()

        AlertDialog.Builder(
            context,
            R.style.Theme_Dialog_Alert_Accent
        )
            .setTitle(refs.titleRes)
            .setMultiChoiceItems(
                descriptions,
                checked
            ) { _, i, isChecked ->
                selectStop(refs.stopsById, list[i], isChecked)
            }
            .setPositiveButton(android.R.string.ok, null)
            .create().apply {
                attachDismissCallbacks()

                // Reads the theme's multiple-choice indicator and accent colour (0 when undefined)
                // for the wrapping adapter, then recycles the array.
                val typedArray = this@FilterPresenter.context.theme.obtainStyledAttributes(
                    intArrayOf(
                        android.R.attr.listChoiceIndicatorMultiple,
                        R.attr.colorAccent
                    )
                )
                val isMultipleChoiceDrawable = typedArray.getResourceId(0, 0)
                val accentColor = typedArray.getColor(1, 0)
                typedArray.recycle()

                with(listView) {
                    // A long press selects only the pressed stop and clears all others, closes the
                    // dialog, and applies every entry through selectStop.
                    setOnItemLongClickListener { _, _, position, _ ->
                        checked.fill(false)
                        checked[position] = true
                        dismiss()
                        list.forEachIndexed { i, station ->
                            selectStop(refs.stopsById, station, checked[i])
                        }

                        true
                    }
                }

                show()

                // Wraps the adapter the dialog already holds, after show().
                with(listView) {
                    adapter = MultipleChoiceListAdapter(
                        this@FilterPresenter,
                        isMultipleChoiceDrawable,
                        accentColor,
                        adapter
                    )
                }
            }
    }

    /**
     * Reuses existing checkboxes by position, inflates more only when needed, and removes
     * leftovers beyond the bound count.
     */
    private fun bindStopCheckboxes(refs: StopsRefs) {
        var index: Int
        with(refs) {
            // The first five stops with results in list order; the order comes from refs.list.
            val sortedStops = list.asSequence().filter { stopsById[it]!!.count > 0 }.take(5)
            val digitCount = sortedStops.map { stopsById[it]!!.count.digitCount }.maxOrNull() ?: 0

            // index ends as the number of bound checkboxes; it stays 0 when no stop has results,
            // so every child is removed.
            index = 0
            for ((i, station) in sortedStops.withIndex()) {
                index = i + 1
                val stop = stopsById[station]!!
                val checkbox = if (i < checkboxContainer.childCount) {
                    checkboxContainer.getChildAt(i) as CheckBox
                } else {
                    (layoutInflater.inflate(
                        R.layout.layout_extended_filter_checkbox,
                        checkboxContainer, false
                    ) as CheckBox).apply {
                        checkboxContainer.addView(this)

                        isChecked = stop.shown
                        // The listener is attached only when the box is inflated and reads the
                        // station from the tag, so a reused box reports whichever station it
                        // currently shows.
                        setOnCheckedChangeListener { view, isChecked ->
                            selectStop(stopsById, view.tag as String, isChecked)
                        }
                        setOnLongClickListener {
                            showStopDialog(refs)
                            true
                        }
                    }
                }

                checkbox.text =
                    buildStopLabel(stop.count, station, stop.isExact, digitCount)

                // The tag is set before isChecked so that the listener fired by the change below
                // selects the current station.
                checkbox.tag = station
                if (checkbox.isChecked != stop.shown) {
                    checkbox.isChecked = stop.shown
                }
            }
            while (checkboxContainer.childCount > index) {
                checkboxContainer.removeViewAt(checkboxContainer.childCount - 1)
            }
            // Shown only when more than five stops have results, since only five fit as
            // checkboxes.
            showMoreView.setVisibility((stopsById.values.count { it.count > 0 } > 5))
        }
    }

    /**
     * An end hour of 24 or more is shown as 23:59, so (8, 24) gives "08:00 - 23:59".
     */
    internal fun formatClockPair(start: Int, end: Int): String {
        val sb = StringBuilder()
        sb.append(formatClock(start))
        sb.append(" - ")

        if (end < 24) {
            sb.append(formatClock(end))
        } else {
            sb.append(formatClock(23, 59))
        }
        return sb.toString()
    }

    /**
     * String.format uses the default locale.
     */
    private fun formatClock(hours: Int, minutes: Int = 0) = String.format("%02d:%02d", hours, minutes)

    /**
     * Clears the model's reference to this presenter.
     */
    override fun onDetach(view: Void?) {
        viewModel.presenter = null
    }

    /**
     * Registers this presenter with the fragment as a listener for its DESTROY_VIEW event.
     */
    fun attachTo(frag: NaviFragment) {
        frag.addListener(Event.DESTROY_VIEW, this)
    }

    internal fun formatDuration(view: View, duration: Long): String {
        return DateTimeFormats.formatMinutes(
            duration,
            R.string.duration_format,
            view.context
        )
    }

    /**
     * The injected DecimalFormat formats the number, followed by a space and the currency symbol.
     */
    internal fun formatPrice(price: Float): String = "${priceFormat.format(price)} $currencySymbol"

    private fun Long.toSeekbarValue(): Float {
        // toMinutes returns whole minutes, and dividing by 5f keeps the fraction: 92 minutes gives
        // 18.4.
        return TimeUnit.MILLISECONDS.toMinutes(this) / MINUTES_SEEKBAR_MULTIPLIER
    }

    /**
     * Produces "<count>x ", figure-space padding up to maxDigits, then the station name; a count
     * of 7 with maxDigits 2 gives "7x " plus one figure space.
     */
    private fun buildStopLabel(
        number: Int,
        station: String,
        highlighted: Boolean,
        maxDigits: Int
    ): SpannedString {
        return SpannableStringBuilder().run {
            val count = number.toString()
            append(count)
            append("x ")

            repeat(maxDigits - count.length) {
                append(FIGURE_SPACE)
            }
            append(station)

            // Bold the station name up to its first comma
            if (highlighted) {
                // The span starts after the padded count and "x " (maxDigits + 2) and ends before
                // the first comma; for "Alpha, North" the last 7 characters are left unbolded.
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    maxDigits + 2,
                    length - (station.length - (station.indexOf(',').takeIf { it >= 0 }
                        ?: station.length)),
                    0
                )
            }
            SpannedString(this)
        }
    }

    /**
     * Maps 1..9999 to 1..4 digits; zero, negatives and values from 10000 up give 0.
     */
    private val Int.digitCount: Int
        get() = when {
            1 <= this && 10 > this -> 1
            10 <= this && 100 > this -> 2
            100 <= this && 1000 > this -> 3
            1000 <= this && 10000 > this -> 4
            else -> 0
        }

    /**
     * Describes one stop section: the model's stop map, its checkbox container, the "show more"
     * view, the dialog title and the station order; every entry in list must be a key of
     * stopsById, or the !! lookups throw.
     */
    interface StopsRefs {
        val stopsById: MutableMap<String, StationFilterData>
        val checkboxContainer: ViewGroup
        val showMoreView: View

        @get:StringRes
        val titleRes: Int

        val list: List<String>
    }

    companion object {
        /**
         * A space as wide as a digit, used to pad counts so station names line up.
         */
        const val FIGURE_SPACE = '\u2007'
        /**
         * Minutes represented by one step of the duration seekbar.
         */
        private const val MINUTES_SEEKBAR_MULTIPLIER = 5f
    }

}
