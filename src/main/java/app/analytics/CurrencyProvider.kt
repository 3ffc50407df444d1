package app.analytics

/**
 * The user's currency; CurrencyStore implements it.
 */
interface CurrencyProvider {
    val currency: String
    val currencySymbol: String
}
