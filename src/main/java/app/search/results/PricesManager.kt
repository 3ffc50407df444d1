package app.search.results

import de.talsavel.android.model.PriceInfo
import io.reactivex.Observable

/**
 * Gives the prices of the days around a search; SearchResultsFragment2 caches them per model.
 */
interface PricesManager {
    fun getPrices(search: SearchModel): Observable<List<PriceInfo>>
}
