/*
 * The base for a promoted transport option that is derived from the current search results. update
 * walks the filtered results once. TYPE_BUS results only raise maxPrice. Results that the subclass
 * accepts, and whose stops start with the expected localities, feed cheapest, lowestPrice,
 * shortestDuration, matchCount and summary. visible then combines the match count with the
 * subclass's isVisible, which reads these fields.
 */
package app.search.advices2

import app.analytics.CurrencyFormatter
import app.core.AppComponent
import app.search.results.FilterSortPrefs
import app.search.results.SearchModel
import app.search.results.TransportIconProvider
import app.time.valueFor
import app.util.hasFlag
import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.locations.LocationsResult
import kotlin.math.max
import kotlin.math.min

abstract class PromoteItem(
        val layoutRes: Int,
        val transportKey: String,
        val color: Int,
        val companyName: String,
        val priority: Int,
        locations: LocationsResult) {
    val locations = locations
    /**
     * This is the icon resource of the transport type that transportKey maps to, and it serves as
     * the sort key.
     */
    val sortKey = TransportIconProvider((MyApplication.component as AppComponent).contextProvider.get())
            .getTypeIconRes(FilterSortPrefs.valueFor(transportKey))
    var visible = false
    private set
    var matchCount = 0
    private set
    var cheapest: ConnectionResult? = null
    private set
    var maxPrice = 0.0f
    private set
    var lowestPrice = Float.MAX_VALUE
    private set
    var shortestDuration = Long.MAX_VALUE
    private set
    var summary = ""
    private set
    abstract val title: String
    abstract fun isVisible(): Boolean
    abstract fun isEligible(result: ConnectionResult): Boolean
    abstract fun isCheaper(result: ConnectionResult): Boolean

    fun update(searchResultViewModel: SearchModel) {
        // On a round trip the localities are swapped, so the departure stop is checked against the
        // arrival locality and the arrival stop against the departure locality.
        val (departureLocality, arrivalLocality) = if (!searchResultViewModel.args.isRoundTrip) {
            locations.departure.locality to locations.arrival.locality
        } else {
            locations.arrival.locality to locations.departure.locality
        }
        searchResultViewModel.resultsFilter.jsonResults.forEach { result ->
            if (result.price == 0f || result.isInPast) return@forEach
            val connectionType = result.connectionType
            // Results with type flag 1 only raise the price to compare against
            if (hasFlag(connectionType, ConnectionResult.TYPE_BUS)) {
                maxPrice = max(maxPrice, result.price)
                return@forEach
            }
            if (!isEligible(result)) return@forEach
            if (PrefixChecks.doesNotStartWith(result.departureStop, departureLocality)) return@forEach
            if (PrefixChecks.doesNotStartWith(result.arrivalStop, arrivalLocality)) return@forEach
            // isCheaper compares against the cheapest result so far, so it must run before any
            // other field is updated for this result.
            if (isCheaper(result)) cheapest = result
            lowestPrice = min(lowestPrice, result.price)
            shortestDuration = min(shortestDuration, result.duration)
            ++matchCount
            // summary holds the currency symbol of the last match, not of the cheapest one.
            summary = CurrencyFormatter.currencySymbol(result)
        }
        // With no matches, visible is false and isVisible is never called.
        visible = matchCount > 0 && isVisible()
    }
}
