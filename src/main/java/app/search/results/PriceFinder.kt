/*
 * Picks, from a price list, the entry whose date lies nearest to a search date. An entry qualifies
 * only if it has a price, falls on or after minDate and is not on the search date itself. With no
 * qualifying entry the result is null.
 */
package app.search.results

import com.trello.navi.NaviComponent
import de.talsavel.android.model.PriceInfo
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import kotlin.math.abs

class PriceFinder(
        val minDate: LocalDate,
        val pricesManager: PricesManager,
        val lifecycleComponent: NaviComponent
) {
    
    companion object {
        fun findClosestPrice(
                list: List<PriceInfo>,
                minDate: LocalDate,
                searchDate: LocalDate
        ): PriceInfo? {
            val candidates = ArrayList<PriceInfo>()
            for (priceInfo in list) {
                if (priceInfo.date.toLocalDate() >= minDate && priceInfo.price != null && priceInfo.date.toLocalDate() != searchDate) {
                    candidates.add(priceInfo)
                }
            }
            // The distance is absolute, so entries two days before and two days after both score
            // 2, and minByOrNull keeps the first one in list order.
            return candidates.minByOrNull {
                val between = ChronoUnit.DAYS.between(it.date.toLocalDate(), searchDate)
                abs(between)
            }
        }
    }
}
