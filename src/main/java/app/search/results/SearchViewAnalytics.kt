/*
 * Runs when a search model's completable completes: it posts a SearchFinishedEvent on the
 * fragment's bus, then logs Firebase's VIEW_SEARCH_RESULTS event carrying the route as "from -
 * to", the effective date and the number of jsonResults.
 */
package app.search.results

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.events.SearchFinishedEvent
import io.reactivex.functions.Action

class SearchViewAnalytics (private val search: SearchModel, private val fragment: SearchResultsFragment2, key: String, private val args: SearchArgs) : Action{
    @Throws(Exception::class)
    override fun run() {
        fragment.bus.post(SearchFinishedEvent(args))
        val firebase = fragment.analyticsHelper.firebase
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, (search.args.from + " - " + search.args.to))
        bundle.putString(FirebaseAnalytics.Param.START_DATE, search.args.effectiveDate.toString())
        bundle.putLong("results_count", search.resultsFilter.jsonResults.size.toLong())
        // firebase must be non-null here; otherwise the !! throws inside this Action.
        firebase!!.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle)
    }
}
