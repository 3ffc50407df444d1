/*
 * Turns URI query parameters into SearchArgs, filling defaults for optional values. Each parameter
 * is read in lowercase first, then capitalised. Number and outbound-date errors become
 * IllegalArgumentException.
 */
package app.module.network.request

import android.net.Uri
import de.talsavel.android.api.search.SearchArgs
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeParseException

/**
 * Parses search parameters from the given URI. Throws [IllegalArgumentException]
 * when search parameters can not be obtained.
 *
 * @return Search parameters for this URI.
 * @throws IllegalArgumentException If required URI parameters are missing or malformed
 * @see SearchArgs
 */
fun parseSearchArgs(uri: Uri): SearchArgs {

    try {
        // A lowercase "from" wins over "From" when both are present.
        val departure = uri.getQueryParameter("from") ?: uri.getQueryParameter("from".capitalize())
        requireNotNull(departure, { "Departure not set" })


        val destination = uri.getQueryParameter("to") ?: uri.getQueryParameter("to".capitalize())
        requireNotNull(destination, { "Destination not set" })

        val whenString = uri.getQueryParameter("when") ?: uri.getQueryParameter("when".capitalize())
        // A missing "when" means today, but a malformed one is rethrown as
        // IllegalArgumentException.
        val dateTime = try {
            when {
                whenString != null -> LocalDate.parse(whenString)
                else -> LocalDate.now()
            }
        } catch (dtpe: DateTimeParseException) {
            throw IllegalArgumentException(dtpe)
        }

        val whenReturnString = uri.getQueryParameter("whenReturn") ?: uri.getQueryParameter("whenReturn".capitalize())
        // Unlike the outbound date, a malformed return date is silently dropped to null, which
        // leaves the search one-way.
        val dateTimeReturn = try {
            whenReturnString?.let { LocalDate.parse(it) }
        } catch (dtpe: DateTimeParseException) {
            null
        }


        val passengersString = uri.getQueryParameter("passengers") ?: uri.getQueryParameter("passengers".capitalize())
        // Passenger count is clamped, so "9" becomes 5 and "0" becomes 1.
        val passengers = when (passengersString) {
            null -> 1
            else -> passengersString.toInt().coerceIn(1, 5)
        }

        val radiusString = uri.getQueryParameter("radius") ?: uri.getQueryParameter("radius".capitalize())
        // Radius defaults to 15000 and is clamped to 15000..100000, so "500" becomes 15000.
        val radius = when (radiusString) {
            null -> 15000
            else -> radiusString.toInt().coerceIn(15000, 100000)
        }

        val sortingString = uri.getQueryParameter("sorting") ?: uri.getQueryParameter("sorting".capitalize())
        // Sorting is not range-checked, and -1 marks it as unset.
        val sorting = when (sortingString) {
            null -> -1
            else -> sortingString.toInt()
        }

        return SearchArgs(from = departure, to = destination, date = dateTime, dateReturn = dateTimeReturn, passengers = passengers, radius = radius, sorting = sorting)
    } catch (nfe: NumberFormatException) {
        throw IllegalArgumentException(nfe)
    }
}
