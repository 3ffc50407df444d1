/*
 * Holds the immutable parameters of one connection search and checks them when it is constructed.
 * The derived properties choose which leg is searched: when isInbound is set, effectiveDate is the
 * return date and the stations are swapped. withDate builds a copy for another day and keeps the
 * two dates consistent for the leg in use.
 */
package de.talsavel.android.api.search

import app.search.results.FilterSortPrefs

import org.threeten.bp.LocalDate

import java.io.Serializable

data class SearchArgs(val from: String,
                      val to: String,
                      val date: LocalDate,
                      val dateReturn: LocalDate? = null,
                      val passengers: Int = 1,
                      val radius: Int = 15000,
                      val isInbound: Boolean = false,
                      val selectedOutbound: ParentConnectionWithResolvedDeeplinks? = null,
                      val transportTypes: BooleanArray? = null,
                      val sorting: Int = -1,
                      val daysDelta: Int = 0) : Serializable {

    init {
        // Each require throws IllegalArgumentException when it fails; passengers must be 1 to 5
        // and radius 15000 to 100000 inclusive, so the default radius is the lowest allowed value.
        require(passengers in 1..5)
        require(radius in 15000..100000)
        // An inbound search must have a return date, which is what keeps the !! in effectiveDate
        // from failing.
        require(!(isInbound) || dateReturn != null)
        require(transportTypes == null || transportTypes.size == FilterSortPrefs.FILTER_FLAGS.size)
    }

    val hasReturnDate: Boolean
        get() = dateReturn != null

    /**
     * Because init demands a return date whenever isInbound is true, this always equals isInbound
     * for a constructed instance.
     */
    val isRoundTrip: Boolean
        get() = hasReturnDate && isInbound

    val effectiveDate: LocalDate
        get() = if (isRoundTrip) dateReturn!! else date

    fun getOrderedStations(): Pair<String, String> = if (isRoundTrip) {
        Pair(to, from)
    } else {
        Pair(from, to)
    }

    /**
     * Example: date 10th, return 12th, outbound search, new date 14th gives date 14th and return
     * 14th, since a return before the new date is moved up to it; for an inbound search only the
     * return date changes.
     */
    fun withDate(date: LocalDate, daysDelta: Int): SearchArgs {

        return SearchArgs(
                from = this.from,
                to = this.to,
                date = if (isRoundTrip) this.date else date,
                dateReturn = if (isRoundTrip) {
                    date
                } else {
                    dateReturn?.let { if (it.isBefore(date)) date else it }
                },
                passengers = this.passengers,
                radius = this.radius,
                isInbound = this.isInbound,
                selectedOutbound = this.selectedOutbound,
                transportTypes = this.transportTypes,
                sorting = this.sorting,
                daysDelta = daysDelta)
    }

    companion object {
        const val serialVersionUID = 239L
    }
}
