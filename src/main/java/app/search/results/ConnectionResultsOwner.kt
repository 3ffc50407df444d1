package app.search.results

import android.util.Log
import android.util.SparseBooleanArray
import android.util.SparseIntArray

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.SortedList

import app.analytics.ErrorLogger
import app.search.filter.DepartureFilter
import app.util.itemCount
import app.util.hasFlag
import app.util.isDebugBuild

import de.talsavel.android.api.UnexpectedApiStateException
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.logic.LoggedException
import de.talsavel.android.model.connection.ConnectionResult

import java.util.AbstractList
import java.util.Arrays
import java.util.Comparator

import org.acra.ACRA
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset

import retrofit2.HttpException

/**
 * This class stores the original connection results and a filtered version that should be
 * displayed by the recycler view.
 *
 * @param comparator the current sort order
 */
class ConnectionResultsOwner(
    var comparator: Comparator<ConnectionResult?>,
    var filter: BooleanArray,
    private val mySearchArgs: SearchArgs?,
    private val ignoreAlwaysVisible: SparseBooleanArray
) : AbstractList<ConnectionResult>(), ConnectionRules {
    var usersFilter: DepartureFilter? = null
    var departureOfLeavingConnection: OffsetDateTime? = null
    private var anyConnectionsMatchingFilter = false
    private var showDecimals = false
    private val resultComparator = ConnectionResultComparator(this)
    val listUpdater = ConnectionListAdapter(this, resultComparator)
    /**
     * Changes to the displayed list are buffered here and reach the adapter only on
     * dispatchLastEvent.
     */
    private val batchingListCallback = SortedList.BatchedCallback(listUpdater)

    /** The filtered results shown by the recycler view.  */
    private val displayedList = SortedList(ConnectionResult::class.java, batchingListCallback)

    /** The list of each result without being filtered in the order defined by the comparator.  */
    val allResults = SortedList(
        ConnectionResult::class.java,
        ConnectionListAdapter(this, resultComparator)
    )

    /** A fast hash map for retrieving a result object by unique ID.  */
    private val resultsById = ArrayMap<String?, ConnectionResult>()

    /** List view of the unfiltered results.  */
    val jsonResults: List<ConnectionResult> = ConnectionResultList(this)


    /**
     * Checks whether this connection may be shown at all and doesn't depart before
     * [departureOfLeavingConnection].
     */
    fun isNotBeforeMinDeparture(result: ConnectionResult): Boolean {
        // Outside debug builds, results with visibility 2 are never shown.
        if (!isDebugBuild && result.visibility == ConnectionResult.VISIBILITY_DO_NOT_USE) return false
        // A result whose company key equals this string, ignoring case, is never shown, whatever
        // the filter or the departure.
        if (result.companyShortKey != null && result.companyShortKey.equals(
                "SKY",
                ignoreCase = true
            )
        ) {
            return false
        }
        if (departureOfLeavingConnection == null) return true
        // A missing offset is taken as UTC. A missing departure time lets the result through.
        val offset = result.departureOffset ?: ZoneOffset.UTC
        val time = result.departure ?: return true
        val departure = OffsetDateTime.of(time, offset)
        // Compares whole epoch seconds first, then nanos. The nano field is the same in any offset
        // because offsets are whole seconds. A departure at exactly the leaving instant is kept.
        // For example, 10:00:00.2 is hidden against 10:00:00.5, but 10:00:00.5 is kept.
        return !(departure.toEpochSecond() < departureOfLeavingConnection!!.toEpochSecond() || departure.toEpochSecond() == departureOfLeavingConnection!!.toEpochSecond() && departure.toLocalTime().nano < departureOfLeavingConnection!!.toLocalTime().nano)
    }

    /**
     * Size and get refer to the filtered, displayed list, not to allResults.
     */
    override val size: Int
        get() = displayedList.size()

    /**
     * @return a snapshot of the item at a given [position][index].
     */
    override fun get(index: Int): ConnectionResult {
        return displayedList[index]
    }

    /** Rebuilds the list of displayed results to match the current filter.  */
    fun rebuildVisible() {
        val adapter = listUpdater.adapter
        // Read before clearing, so the removal notice covers every row the adapter held.
        val oldSize = size

        // Detach the adapter, so that the SortedList callbacks below don't notify it
        listUpdater.adapter = null
        displayedList.clear()
        for (i in 0 until allResults.size()) {
            val item = allResults[i]
            if (isVisibleOrFiltered(item)) displayedList.add(item)
        }
        refreshVisible()
        // Flushes the buffered events while the adapter is detached, so they never reach it. The
        // full remove and insert below replaces them.
        batchingListCallback.dispatchLastEvent()
        listUpdater.adapter = adapter
        listUpdater.adapter?.notifyItemRangeRemoved(0, oldSize)
        listUpdater.adapter?.notifyItemRangeInserted(0, this.size)
    }

    /** Adds or removes the results matching [predicate] after a filter was switched on or off.  */
    fun onFilterChanged(
        wasSelected: Boolean,
        isSelected: Boolean,
        predicate: (ConnectionResult) -> Boolean
    ) {
        if (!wasSelected && isSelected) {
            for (i in 0 until allResults.size()) {
                val result = allResults[i]
                if (predicate(result) && isVisibleOrFiltered(result)) displayedList.add(result)
            }
            refreshVisible()
        } else if (wasSelected && !isSelected) {
            // Walks backwards so removeItemAt doesn't shift the indices still to be visited.
            for (i in size - 1 downTo 0) {
                val result = this[i]
                if (!isVisibleOrFiltered(result)) displayedList.removeItemAt(i)
            }
            refreshVisible()
        }
        // One flush sends all additions and removals together.
        batchingListCallback.dispatchLastEvent()
    }

    /** Checks whether this result should be displayed.  */
    private fun isShown(
        result: ConnectionResult,
        anyMatchingFilter: Boolean = anyConnectionsMatchingFilter
    ): Boolean {
        return isNotBeforeMinDeparture(result) && matchesFilter(result, anyMatchingFilter)
    }

    /** Checks whether this result passes the transport filter and the minimum departure, whatever the user's filter.  */
    fun isVisible(result: ConnectionResult): Boolean = isShown(result)

    /** Checks whether this result should be displayed based on the current filters.  */
    fun isVisibleOrFiltered(
        result: ConnectionResult,
        anyMatchingFilter: Boolean = anyConnectionsMatchingFilter
    ): Boolean {
        if (!isShown(result, anyMatchingFilter)) return false

        // Apply the user's stop filter, if any
        return usersFilter == null || usersFilter!!.passesStopFilter(result)
    }

    /** Filter results based on (hidden) type of results.  */
    private fun matchesFilter(
        result: ConnectionResult,
        anyMatchingFilter: Boolean = anyConnectionsMatchingFilter
    ): Boolean {
        // These connection types ignore the filter
        if (hasFlag(result.connectionType, 224)) {
            return true
        }
        // Always-visible results pass if any filter is switched on, but only when some other
        // result really matches the filter.
        if (anyMatchingFilter && result.isAlwaysVisible && !ignoreAlwaysVisible[result.connectionType]) {
            for (b in filter) if (b) return true
        }
        // filter is indexed in parallel with connectionTypes, so it must be at least as long.
        for (i in connectionTypes.indices) {
            if (filter[i] && hasFlag(result.connectionType, connectionTypes[i])) return true
        }
        return false
    }

    /** Checks whether the result has the given connection type flag.  */
    internal fun matchesConnectionType(result: ConnectionResult, type: Int): Boolean {
        return hasFlag(result.connectionType, type)
    }

    /**
     * @return a map of counters associated with each connection type.
     */
    fun countByType(array: SparseIntArray): SparseIntArray {
        // Reset everything
        for (ix in connectionTypes) array.put(ix, 0)

        // Count result list
        for (i in 0 until allResults.size()) {
            val result = allResults[i]
            for (ix in connectionTypes) {
                // Counts ignore the type filter and the stop filter. A result carrying several
                // flags is counted once under each.
                if (!hasFlag(result.connectionType, ix) || !isNotBeforeMinDeparture(result)) {
                    continue
                }
                array.put(ix, array[ix] + 1)
            }
        }
        return array
    }

    /** Sets the sort method used for arranging connection results.  */
    fun setSortOrder(comparator: Comparator<ConnectionResult?>) {
        this.comparator = comparator

        // SortedList keeps its order when the comparator changes, so both lists are sorted again
        // through replaceAll, which compares with the new order (the backing arrays are private).
        allResults.replaceAll(Array(allResults.size()) { allResults[it] }, true)
        val adapter = listUpdater.adapter
        // Detach the adapter, so the buffered moves are flushed without reaching it.
        listUpdater.adapter = null
        displayedList.replaceAll(Array(displayedList.size()) { displayedList[it] }, true)
        batchingListCallback.dispatchLastEvent()
        listUpdater.adapter = adapter
        // Every position may have moved, so the whole range is removed and reinserted.
        listUpdater.adapter?.notifyItemRangeRemoved(0, displayedList.size())
        listUpdater.adapter?.notifyItemRangeInserted(0, displayedList.size())
    }

    /**
     * Refreshes the items currently visible in the result list.
     */
    fun refreshVisible() {
        var visibilityChanged = false
        // Whether at least one of the result objects passes the filter.
        val anyMatching = jsonResults.any {
            // Passing false keeps the always-visible rule from counting itself. Only a real filter
            // match sets anyMatching.
            isShown(it) && matchesFilter(
                it,
                false
            )
        }
        if (!anyMatching) {  // If NO object passes filter, remove entries that aren't visible on their own.
            for (i in size - 1 downTo 0) {
                val result = this[i]
                // Uses false so always-visible results are removed as well when nothing matches.
                if (!isVisibleOrFiltered(result, false)) {
                    visibilityChanged = true
                    displayedList.removeItemAt(i)
                }
            }
        } else {
            // Scan for any always-visible items that also pass the filter and add them to the list.
            for (i in 0 until allResults.size()) {
                val result = allResults[i]
                // anyMatching is passed because anyConnectionsMatchingFilter is stored only at
                // the end.
                if (isHiddenAlwaysVisible(result) && isVisibleOrFiltered(result, anyMatching)) {
                    val oldSize = displayedList.itemCount
                    displayedList.add(result)
                    // Adding an item already in the SortedList leaves its size unchanged, so only
                    // real insertions set the flag.
                    visibilityChanged = visibilityChanged or (oldSize != displayedList.itemCount)
                }
            }
        }

        // If any items were added or removed, dispatch update notifications.
        if (visibilityChanged) batchingListCallback.dispatchLastEvent()

        // Update our flag for this filter state.
        anyConnectionsMatchingFilter = anyMatching
    }

    /** Checks whether this result is always visible and its connection type isn't ignored.  */
    internal fun isHiddenAlwaysVisible(result: ConnectionResult): Boolean {
        return result.isAlwaysVisible && !ignoreAlwaysVisible[result.connectionType]
    }

    /**
     * Hide decimal places once a price reaches 1000.
     */
    fun onPriceThreshold(result: ConnectionResult) {
        // Runs for every added, updated or removed result, before the price check.
        refreshVisible()
        // One-way: once any price is 1000 or more, showDecimals stays true, and true means
        // decimals are hidden. A price of 999.99 changes nothing; 1000.0 hides decimals on every
        // result.
        if (!showDecimals && result.price >= 1000.0f) {
            showDecimals = true
            for (i in 0 until allResults.size()) {
                // Recurses into steps so nested steps format the same as their parent.
                hideDecimalsRecursive(allResults[i])
            }
            // Every row's formatting may have changed, so the whole data set is refreshed.
            listUpdater.adapter?.notifyDataSetChanged()
        }
    }

    private fun hideDecimalsRecursive(result: ConnectionResult) {
        result.showDecimalPlaces = false
        val steps = result.steps
        if (steps != null) {
            for (i in steps.indices) {
                hideDecimalsRecursive(steps[i])
            }
        }
    }

    /** Converts a result to indented JSON, used in error reports.  */
    fun toJsonString(result: ConnectionResult, searchArgs: SearchArgs?): String {
        return super<ConnectionRules>.toJson(result, searchArgs).toString(2)
    }

    /**
     * Applies a batch by status: 4 updates the visibility of a known result, 5 removes it, other
     * statuses except 1 and 2 without steps are reported, and the rest are added.
     */
    fun update(items: List<ConnectionResult>) {
        var status: Int
        var result: ConnectionResult
        var existing: ConnectionResult?

        // Loop over results returned from connection update
        for (i in items.indices) {
            result = items[i]

            // Decimal places stay hidden once a high price was seen
            result.showDecimalPlaces = !showDecimals
            status = result.status
            if (status == ConnectionResult.STATUS_VISIBILITY_UPDATE) {
                existing = resultsById[result.uniqueId]
                if (existing != null) {
                    existing.visibility = result.visibility
                    // Checks membership before the visibility change decides whether to add or
                    // remove.
                    val hadSizeBefore = displayedList.indexOf(existing) > -1
                    val sizeAfter = isVisibleOrFiltered(existing)
                    if (hadSizeBefore && !sizeAfter) displayedList.remove(existing)
                    if (!hadSizeBefore && sizeAfter) displayedList.add(existing)
                }
                // Checks the incoming item's price, not the stored one.
                onPriceThreshold(result)
            } else if (status == ConnectionResult.STATUS_DELETE) {
                // Removed from the map first. An unknown ID leaves both lists untouched.
                existing = resultsById.remove(result.uniqueId)
                if (existing != null) {
                    displayedList.remove(existing)
                    allResults.remove(existing)
                }
                onPriceThreshold(result)
            } else if (status != ConnectionResult.STATUS_LIVE && status != ConnectionResult.STATUS_CACHED && result.steps == null) {
                // Report undefined results
                val jsonResult = toJsonString(result, mySearchArgs)
                val e: Throwable = UnexpectedApiStateException("Undefined connection with no steps.")
                if (e !is HttpException) {
                    try {
                        val errorReporter = ACRA.getErrorReporter()
                        errorReporter.putCustomData("Connection", jsonResult)
                        errorReporter.handleSilentException(LoggedException(e))
                    } catch (e1: IllegalStateException) {
                        Log.e(
                            ErrorLogger.javaClass.simpleName,
                            "Exception was not reported in DEBUG mode:",
                            e
                        )
                    }
                }
            } else {
                if (hasProblematicSteps(result)) {
                    toJsonString(result, mySearchArgs)
                    // Skip incomplete results
                    if (isIncomplete(result)) continue
                }

                // Add the new result
                resultsById.put(result.uniqueId, result)
                // allResults is sorted with its own adapter instance, not the batching one.
                allResults.add(result)
                if (isVisibleOrFiltered(result)) displayedList.add(result)
                onPriceThreshold(result)
            }
        }
        // A single flush after the whole batch sends the displayed-list changes together.
        batchingListCallback.dispatchLastEvent()
    }

    companion object {
        /**
         * Positions here line up with the indices of filter and with ResultsFilterAction's index.
         */
        internal val connectionTypes = FilterSortPrefs.FILTER_FLAGS
    }
}
