package app.analytics

import android.content.Context
import android.content.SharedPreferences
import de.raumobil.android.talsavel.R

/**
 * Stores the currency chosen by the user.
 */
class CurrencyStore(private val prefs: SharedPreferences,
                    private val context: Context) : CurrencyProvider {

    /**
     * @return The currency chosen by the user
     */
    override val currency: String
        get() = prefs.getString("currencyPreference", context.getString(R.string.default_currency))!!

    /**
     * @return The currency symbol according to the chosen currency
     */
    override val currencySymbol: String
        get() {

            // currency_codes and currency_symbols must list entries in the same order, since one
            // index serves both.
            val currencies = context.resources.getStringArray(R.array.currency_codes)

            val index = currencies.indexOf(currency).let {
                // Fall back to the first currency if the stored one is unknown.
                if (it < 0) 0 else it
            }

            // An unknown stored currency yields the first symbol in the array.
            return context.resources.getStringArray(R.array.currency_symbols)[index]
        }
}
