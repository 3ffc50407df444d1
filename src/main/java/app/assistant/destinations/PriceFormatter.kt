/*
 * Builds price labels with two decimals and the currency symbol, so 49.5 with € gives "49.50 €",
 * and lowercases the first letter of the finished label.
 */
package app.assistant.destinations

import android.content.Context
import de.talsavel.android.model.cities.DestinationCity
import de.raumobil.android.talsavel.R

fun startingWithLabel(c: Context, city: DestinationCity): String {
    return c.getString(R.string.starting_with, formatPrice(city.price, city.currencySymbol))
            .decapitalize()
}

fun formatPrice(price: Float, currencySymbol: String): String {
    return "%1\$.2f %2\$s".format(price, currencySymbol)
}
