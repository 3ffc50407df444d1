/*
 * Builds search arguments from a saved connection, preferring searchFrom/searchTo over its stops
 * and raising passengers below one to one.
 */
package app.saved.search

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.saved.SavedConnection

fun SavedConnection.toSearchArgs() =
    SearchArgs(
        searchFrom ?: departureStop,
        searchTo ?: arrivalStop,
        departureLocal.toLocalDate(),
        null,
        if (passengers >= 1) passengers else 1
    )
