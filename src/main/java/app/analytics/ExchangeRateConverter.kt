/*
 * Converts euro amounts with fixed rates read once from resources, pairing each currency code with
 * the rate at the same index.
 */
package app.analytics

import android.content.Context
import de.raumobil.android.talsavel.R

class ExchangeRateConverter(c: Context) : CurrencyConverter {

    private val ratesByCurrency: Map<String, Float> = run {
        val currencies = c.resources.getStringArray(R.array.currency_codes)
        val exchangeRates = c.resources.obtainTypedArray(R.array.currency_exchange_rates)
        // map is eager, so every rate is read before recycle; a missing entry reads as 0.0.
        val rates = currencies.indices.map { exchangeRates.getFloat(it, 0.0f) }
        exchangeRates.recycle()
        currencies.zip(rates).toMap()
    }

    /**
     * An unknown code throws through !!. For example, a rate of 1.5 turns 10 euros into 15.
     */
    override fun convert(amountEuro: Float, targetCurrency: String): Float =
            ratesByCurrency[targetCurrency]!! * amountEuro
}
