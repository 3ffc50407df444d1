/*
 * Treats two connection results as equal only when their price, currency and deep link details
 * match and the base comparison in ConnectionEquality also passes. The price checks run first and
 * return false early.
 */
package app.module.network.request

import de.talsavel.android.model.connection.ConnectionResult

object PriceAwareConnectionEquality : ConnectionEquality() {

    override fun matches(c1: ConnectionResult, c2: ConnectionResult): Boolean {
        val token1 = c1.deepLinkToken
        val token2 = c2.deepLinkToken

        // Tokens match when == holds, including when both are null, or when both are non-null with
        // equal length and equal elements at each index.
        val tokenMatch = token1 == token2 || (token1 != null
                && token2 != null
                && token1.size == token2.size
                && token1.indices.all { token1[it] == token2[it] })

        // Price and deep link details must match before the base comparison runs
        if (!(c1.isPriceConverted == c2.isPriceConverted &&
                        c1.isMinPrice == c2.isMinPrice &&
                        c1.price == c2.price &&
                        c1.deepLink == c2.deepLink &&
                        tokenMatch &&
                        c1.currencyCode == c2.currencyCode &&
                        c1.currencySymbol == c2.currencySymbol)
        ) {
            return false
        }

        return super.matches(c1, c2)
    }
}
