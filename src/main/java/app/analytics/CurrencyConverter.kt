/*
 * Converts an amount given in euros into the currency named by targetCurrency.
 */
package app.analytics

interface CurrencyConverter {
    fun convert(amountEuro: Float, targetCurrency: String): Float
}
