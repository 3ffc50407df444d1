/*
 * A CurrencyConverter whose every convert call throws UnsupportedOperationException.
 */
package app.analytics

object UnsupportedCurrencyConverter : CurrencyConverter {

    override fun convert(amountEuro: Float, targetCurrency: String) =
            throw UnsupportedOperationException("not implemented")
}
