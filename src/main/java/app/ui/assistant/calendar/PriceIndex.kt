/*
 * Indexes a price series by calendar day and derives the minimum, maximum and pivot prices that
 * the cell decorator uses for colouring.
 */
package app.ui.assistant.calendar

import de.talsavel.android.model.PriceInfo
import app.util.toLocalDateTime
import java.util.Date
import kotlin.math.max
import kotlin.math.min

internal class PriceIndex(priceSeries: List<PriceInfo>) {
    /**
     * Every entry must have a date, and if two entries share a day the later one is kept.
     */
    private val pricesByDate = priceSeries.associateBy { it.date!!.toLocalDate()!! }
    var minPrice = Integer.MAX_VALUE; private set
    var maxPrice = 0; private set
    val pivotPrice: Int

    init {
        for (price in priceSeries) {
            val thisPrice = price.price
            if (thisPrice != null) {
                minPrice = min(minPrice, thisPrice.toInt())
                maxPrice = max(maxPrice, thisPrice.toInt())
            }
        }

        // With no priced entries, min would stay at MAX_VALUE, so it drops to max, which is 0. The
        // pivot is halfway from min to max, but at least min plus 5; 40 and 100 give 70.
        minPrice = min(minPrice, maxPrice)

        // Price to make the color interpolation pivot on
        pivotPrice = max(((maxPrice - minPrice) * 0.5f + minPrice).toInt(), minPrice + 5)

    }

    fun priceFor(date: Date): PriceInfo? {
        return pricesByDate[date.toLocalDateTime().toLocalDate()]
    }
}
