package app.analytics

/**
 * Has no members; CurrencyStore implements it.
 */
interface CurrencyProvider {
}
