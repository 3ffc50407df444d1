/*
 * Keeps the filter settings for a list of connection results: recommended only, with changes, max
 * price, departure time range, max duration and per-stop visibility. Each delegated setting stores
 * its new value, passes old and new to a callback on the SearchModel, then runs recalculate and
 * notifies presenters. recalculate walks the model's visible results to rebuild counts, price and
 * duration bounds and the departure and arrival stop maps. An inexact-ends state is kept in one of
 * two slots chosen by the model's isInbound flag. No result work is done until setViewModel has
 * supplied a model.
 */
package app.search.filter

import androidx.collection.ArrayMap
import de.talsavel.android.filter.FilterInexactState
import de.talsavel.android.model.connection.ConnectionResult
import app.search.results.SearchModel
import app.util.isTimeOfDayInRange
import app.util.lengthOf
import unnamed.FilterFlagsUpdater
import unnamed.StopNameMatcher
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DepartureFilter {

    /**
     * totalCount counts visible results and matchingCount those that also pass passesStopFilter;
     * both are rebuilt by countMatches and recalculate.
     */
    var totalCount: Int = 0
    var matchingCount: Int = 0

    /**
     * Bounds from the last recalculate: lowestPrice skips free results and is floored,
     * highestPrice is ceiled, and both durations go through TimeRounding.roundDuration.
     */
    var lowestPrice: Float = 0.0f
    var highestPrice: Float = 0.0f
    var shortestDuration: Long = 0
    var longestDuration: Long = 0

    /**
     * Stays -1 until the first setting change, stop toggle, reset or applyFilters, each of which
     * stores the current time in milliseconds.
     */
    var lastUpdate: Long = -1
        private set
    var viewModel: SearchModel? = null
        private set

    /**
     * Keyed by stop name, with a null stop stored under an empty string; the name lists are
     * re-sorted with StopCountComparator after each recalculate.
     */
    val departureStops: MutableMap<String, StationFilterData> = ArrayMap()
    val departureStopNames = ArrayList<String>()
    val arrivalStops: MutableMap<String, StationFilterData> = ArrayMap()
    val arrivalStopNames = ArrayList<String>()

    /**
     * searchState is used while the model's args are inbound and defaultState otherwise, so each
     * keeps its own value.
     */
    private var defaultState = FilterInexactState.Never
    private var searchState = defaultState

    var state: FilterInexactState
        get() =
            if (viewModel?.args?.isInbound == true) searchState else defaultState
        set(value) {
            // The comparison runs before the write, so presenters hear only of a real change.
            setState(value, value != state)
        }

    fun setState(state: FilterInexactState, notify: Boolean) {
        if (viewModel?.args?.isInbound == true) {
            searchState = state
        } else {
            defaultState = state
        }
        if (notify) {
            notifyPresenters()
        }
    }

    /**
     * When only one end moves, the first flag is true if the range got no longer and the second if
     * it got longer, and the predicate picks results whose departure is in the new range but not
     * the old; a null departure never matches.
     */
    private var departureRangeDelegate = FilterValueDelegate(0..24) { model, oldValue, newValue ->
        // if both ends changed, start over; otherwise narrow or widen the results
        if (oldValue.first != newValue.first && oldValue.last != newValue.last)
            model.onSearchProgress()
        else
            model.filterResults(
                    newValue.lengthOf() <= oldValue.lengthOf(),
                    newValue.lengthOf() > oldValue.lengthOf()
            ) {
                it.departure?.run {
                    !isTimeOfDayInRange(oldValue) && isTimeOfDayInRange(newValue)
                } == true
            }
    }
    var departureRange by departureRangeDelegate

    /**
     * FilterFlagsUpdater.SHOW_ONLY_RECOMMENDED is the callback that receives the model with old
     * and new values.
     */
    private var showOnlyRecommendedDelegate = FilterValueDelegate(false, FilterFlagsUpdater.SHOW_ONLY_RECOMMENDED)
    var showOnlyRecommended by showOnlyRecommendedDelegate

    private var showWithChangesDelegate = FilterValueDelegate(true, FilterFlagsUpdater.SHOW_WITH_CHANGES)
    var showWithChanges by showWithChangesDelegate

    /**
     * The lambda reads maxPrice after the delegate has stored the new value. Raising 50 to
     * infinity picks results priced above 50 as well as free ones.
     */
    private var maxPriceDelegate = FilterValueDelegate(Float.POSITIVE_INFINITY) { model, oldValue, newValue ->
        model.filterResults(newValue <= oldValue, newValue > oldValue) {
            it.price > oldValue && it.price <= newValue ||
                    it.price == 0.0f && maxPrice == Float.POSITIVE_INFINITY
        }
    }
    var maxPrice: Float by maxPriceDelegate

    /**
     * Raising from 120 to 180 picks durations 121 through 180; zero durations match only when the
     * new limit is Long.MAX_VALUE.
     */
    private var maxDurationDelegate = FilterValueDelegate(Long.MAX_VALUE) { model, oldValue, newValue ->
        model.filterResults(newValue <= oldValue, newValue > oldValue) {
            (oldValue + 1 <= it.duration && newValue >= it.duration) ||
                    (it.duration == 0L && maxDuration == Long.MAX_VALUE)
        }
    }
    var maxDuration: Long by maxDurationDelegate

    /**
     * The outgoing model gets attachTracker(null) before it is replaced, then all figures are
     * rebuilt from the new one.
     */
    fun setViewModel(newModel: SearchModel?) {
        viewModel?.attachTracker(null)
        viewModel = newModel
        recalculate()
        notifyPresenters()
    }

    /**
     * The state is written without notifying, so presenters are told once after the model has been
     * called.
     */
    fun resetInexactState() {
        setState(FilterInexactState.Undone, false)
        viewModel?.onSearchProgress()
        notifyPresenters()
    }

    /**
     * Hides inexact, non-airport stops and marks the state Filtered. Undone, which setStopSelected
     * and resetInexactState set, turns this off.
     */
    fun applyFilters() {
        if (state == FilterInexactState.Undone)
            return

        val model = viewModel ?: return
        val filter = model.resultsFilter

        if (state == FilterInexactState.Never) {
            // In the Never state, filtering happens automatically only with at least 10 items and
            // exact results under 70%. For example, 7 exact and 3 inexact gives 7/3, so it
            // returns, while 6 exact and 4 inexact (1.5) filters. With no inexact items the
            // division yields infinity and returns.
            if (filter.size < 10)
                return
            // A result counts as exact when ExactEndsFilter.hasExactEnds accepts it.
            val exactCount = filter.count { ExactEndsFilter.hasExactEnds(it) }
            val inexactCount = filter.size - exactCount
            // filter automatically only while inexact results make up a notable share
            if (exactCount == 0 || exactCount.toDouble() / inexactCount >= 7.0 / 3.0)
                return
        }

        // deactivate all inexact stops that are not airports
        departureStops.values.forEach { if (!it.isExact && !it.isAirport) it.shown = false }
        arrivalStops.values.forEach { if (!it.isExact && !it.isAirport) it.shown = false }

        // The state setter notifies on a change, and the method notifies again at its end.
        state = FilterInexactState.Filtered
        lastUpdate = System.currentTimeMillis()

        countMatches()
        model.filterResults(true, false) { !ExactEndsFilter.hasExactEnds(it) }
        notifyPresenters()
    }

    /**
     * Recounts only; bounds and stop maps stay as they are, and with no model both counts end at
     * zero.
     */
    fun countMatches() {
        totalCount = 0
        matchingCount = 0

        val model = viewModel ?: return
        val filter = model.resultsFilter
        for (item in filter.jsonResults) {
            if (!filter.isVisible(item))
                continue

            if (passesStopFilter(item))
                matchingCount++
            totalCount++
        }
    }

    /**
     * Rebuilds counts, bounds and stop maps in a single pass over the visible results.
     */
    fun recalculate() {
        // toggle the update flag so that stops not seen in this pass can be told apart
        val selected = departureStops.values.firstOrNull()?.updateFlag?.not()
                ?: arrivalStops.values.firstOrNull()?.updateFlag?.not() != false

        totalCount = 0
        matchingCount = 0
        // Sentinels: with no priced result lowestPrice becomes 0, and with no positive duration
        // shortestDuration becomes 0.
        lowestPrice = Float.POSITIVE_INFINITY
        highestPrice = 0.0f
        shortestDuration = Long.MAX_VALUE
        longestDuration = 0

        val model = viewModel
        if (model != null) {
            val filter = model.resultsFilter
            for (item in filter.jsonResults) {
                if (!filter.isVisible(item))
                    continue

                if (passesStopFilter(item))
                    matchingCount++
                totalCount++

                if (item.price != 0.0f)
                    lowestPrice = Math.min(lowestPrice, item.price)
                highestPrice = Math.max(highestPrice, item.price)

                if (item.duration > 0)
                    shortestDuration = Math.min(shortestDuration, item.duration)
                longestDuration = Math.max(longestDuration, item.duration)

                // Bounds and counts cover every visible result, but only results that pass
                // matchesFilters feed the stop maps.
                if (matchesFilters(item)) {
                    addStop(departureStops, departureStopNames, item, selected, true)
                    addStop(arrivalStops, arrivalStopNames, item, selected, false)
                }
            }

            // round the price bounds
            lowestPrice = if (lowestPrice != Float.POSITIVE_INFINITY) Math.floor(lowestPrice.toDouble()).toFloat() else 0.0f
            highestPrice = Math.ceil(highestPrice.toDouble()).toFloat()

            // reset stops not seen in this pass and re-order the stop names
            setAllStopsSelected(departureStops, departureStopNames, selected)
            setAllStopsSelected(arrivalStops, arrivalStopNames, selected)

            // keep the max price only while it still lies within the price range
            val newMaxPrice = if (maxPrice == Float.POSITIVE_INFINITY ||
                    maxPrice >= highestPrice)
                Float.POSITIVE_INFINITY
            else
                Math.max(maxPrice, lowestPrice)
            if (newMaxPrice != maxPrice) {
                // the setter runs a full pass with the new value
                maxPrice = newMaxPrice
                return
            }

            // now the same as above for the duration
            shortestDuration = if (shortestDuration == Long.MAX_VALUE)
                0L
            else
                TimeRounding.roundDuration(shortestDuration, false).toLong()
            if (longestDuration > 0)
                longestDuration = TimeRounding.roundDuration(longestDuration, true).toLong()
            // A changed maxDuration goes through its delegate and runs a nested recalculate before
            // this pass notifies.
            maxDuration = if (maxDuration == Long.MAX_VALUE ||
                    maxDuration >= longestDuration)
                Long.MAX_VALUE
            else
                Math.max(maxDuration, shortestDuration)
        }
        notifyPresenters()
    }

    /**
     * Writing the delegates' values directly skips their callbacks, so only clearAndReset's single
     * pass runs.
     */
    fun resetFilters(resetState: Boolean = false) {
        showOnlyRecommendedDelegate.value = false
        showWithChangesDelegate.value = true
        maxPriceDelegate.value = Float.POSITIVE_INFINITY
        departureRangeDelegate.value = 0..24
        maxDurationDelegate.value = Long.MAX_VALUE
        clearAndReset(resetState)
    }

    /**
     * Clearing the maps discards every stop's shown choice and counts; recalculate then recreates
     * the entries from the current results.
     */
    fun clearAndReset(resetState: Boolean = false) {
        lastUpdate = System.currentTimeMillis()
        departureStops.clear()
        arrivalStops.clear()
        departureStopNames.clear()
        arrivalStopNames.clear()

        if (resetState) {
            setState(FilterInexactState.Undone, false)
        }

        viewModel?.onSearchProgress()

        recalculate()
        notifyPresenters()
    }

    /**
     * With maxPrice 40, prices 0 and 50 fail and 30 passes; a null departure always fails.
     */
    fun matchesFilters(connectionResult: ConnectionResult): Boolean {
        return (!showOnlyRecommended || connectionResult.visibility == ConnectionResult.VISIBILITY_DEFAULT)
                && (!connectionResult.hasChanges() || showWithChanges)
                && connectionResult.price <= maxPrice
                // hide all free results as soon as the user actively sets max-price
                && (connectionResult.price != 0.0f || maxPrice == Float.POSITIVE_INFINITY)
                && connectionResult.departure?.run { isTimeOfDayInRange(departureRange) } == true
                && connectionResult.duration <= maxDuration
    }

    /**
     * A stop missing from its map never excludes a result; only a present entry with shown false
     * does.
     */
    fun passesStopFilter(c: ConnectionResult): Boolean {
        if (!matchesFilters(c))
            return false
        else {
            if (departureStops[c.departureStop ?: ""].let { it != null && !it.shown }) {
                return false
            } else if (arrivalStops[c.arrivalStop ?: ""].let { it != null && !it.shown }) {
                return false
            }
        }
        return true
    }

    /**
     * A new entry starts with count 0 and the current flag, so the else branch below brings it to
     * 1. An entry left from an earlier pass has the other flag and is reset to this result. Prices
     * 30, 20 and 25 give count 3 and minPrice 20.
     */
    private fun addStop(
        destination: MutableMap<String, StationFilterData>,
        stopNames: MutableList<String>,
        connectionResult: ConnectionResult,
        selected: Boolean,
        isDeparture: Boolean
    ) {
        val stop = if (isDeparture)
            connectionResult.departureStop ?: ""
        else
            connectionResult.arrivalStop ?: ""
        var stopData = destination[stop]
        if (stopData == null) {
            stopNames.add(stop)
            stopData = StationFilterData(stop,
                    count = 0,
                    minPrice = connectionResult.price,
                    updateFlag = selected,
                    geo = null)
            destination[stop] = stopData
        }

        if (stopData.updateFlag != selected) {
            stopData.count = 1
            stopData.minPrice = connectionResult.price
            stopData.updateFlag = selected
        } else {
            stopData.count++
            stopData.minPrice = Math.min(stopData.minPrice, connectionResult.price)
        }

        val location = if (isDeparture) connectionResult.departureLocation
            else connectionResult.arrivalLocation

        // The first non-null location is kept, and airport and exact marks stay true once set
        // until the maps are cleared.
        stopData.geo = stopData.geo ?: location
        stopData.isAirport = stopData.isAirport || if (isDeparture) connectionResult.isDepartureAirport else connectionResult.isArrivalAirport
        stopData.isExact = stopData.isExact || if (isDeparture) connectionResult.isDepartureExact else connectionResult.isArrivalExact
    }

    private fun setAllStopsSelected(
        destination: MutableMap<String, StationFilterData>,
        stopNames: MutableList<String>,
        selected: Boolean
    ) {
        // reset the flag and counter of stops not seen in this pass
        destination.values
                .filter { it.updateFlag != selected }
                .forEach { it.updateFlag = selected; it.count = 0 }
        // re-order the stop names
        if (stopNames.size > 1)
            stopNames.sortWith(StopCountComparator(destination))
    }

    /**
     * The name must already be in the map, because the "!!" throws otherwise; setting the value it
     * already has does nothing.
     */
    fun setStopSelected(map: MutableMap<String, StationFilterData>,
                        name: String, selected: Boolean,
                        recalculate: Boolean = false) {
        val stopData = map[name]!!
        val oldShown = stopData.shown
        if (oldShown == selected)
            return
        lastUpdate = System.currentTimeMillis()

        stopData.shown = selected

        // Direction 0 marks the departure map and 1 the arrival map for StopNameMatcher.
        val direction = if (map == departureStops)
            0
        else
            1
        viewModel?.filterResults(oldShown, selected,
                StopNameMatcher(direction, name))

        // Undone, set without notifying, makes later applyFilters calls return at once.
        setState(FilterInexactState.Undone, false)

        countMatches()

        // recalculate notifies on its own, so the else branch covers only the path without it.
        if (recalculate)
            this.recalculate()
        else
            notifyPresenters()
    }

    /**
     * A presenter both assigned here and added to the set is called twice per notification.
     */
    var presenter: Presenter? = null
    val presenters = HashSet<Presenter>()

    fun addPresenter(presenter: Presenter) {
        presenters.add(presenter)
    }

    fun removePresenter(presenter: Presenter) {
        presenters.remove(presenter)
    }

    // notify all presenters of a change
    private fun notifyPresenters() {
        // Each notification is delivered by calling getMaxPrice.
        presenter?.getMaxPrice()
        presenters.forEach { it.getMaxPrice() }
    }

    /**
     * Declared inner so that setters can write lastUpdate and call recalculate and
     * notifyPresenters on the enclosing filter.
     */
    inner class FilterValueDelegate<T>(
        var value: T,
        private val viewModelCall: (SearchModel, T, T) -> Unit
    ) : ReadWriteProperty<DepartureFilter, T> {

        override fun getValue(thisRef: DepartureFilter, property: KProperty<*>) = value

        override fun setValue(thisRef: DepartureFilter, property: KProperty<*>, value: T) {
            val oldValue = this.value
            // Equal values are ignored. The value is stored before the callback so lambdas that
            // read the property see the new value, and the callback is skipped when there is no
            // model.
            if (oldValue != value) {
                lastUpdate = System.currentTimeMillis()
                this.value = value
                viewModel?.let {
                    viewModelCall(it, oldValue, value)
                }
                recalculate()
                notifyPresenters()
            }
        }

    }

    interface Presenter {
        fun getMaxPrice()
    }

}
