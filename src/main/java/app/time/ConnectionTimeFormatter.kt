package app.time

import app.analytics.ErrorLogger
import app.analytics.TimeTextFormatter
import de.talsavel.android.api.UnexpectedApiStateException
import de.talsavel.android.model.connection.ConnectionResult

/**
 * Formats departure and arrival times for [ConnectionResult]s.
 *
 * Uses a cache to avoid repeated formatting.
 */
internal class ConnectionTimeFormatter(private val timeFormat: TimeTextFormatter) {

    /** Format the departure time of the passed connection and cache the result. */
    fun departureTime(result: ConnectionResult): String? {
        // The formatted time is cached on the result itself, so later calls skip both the null
        // check and formatting.
        result.cachedDepartureTime?.let { return it }

        val departure = result.departure
        if (departure != null) {
            // Only a non-null formatted time is cached.
            timeFormat.format(departure)?.let { time ->
                result.cachedDepartureTime = time
                return time
            }
        }
        // Reached when departure is null or formatting returns null; nothing is cached, so every
        // later call formats and reports again.
        ErrorLogger.report(UnexpectedApiStateException("Departure is null\n$result"))
        return null
    }

    /** Format the arrival time of the passed connection and cache the result. */
    fun arrivalTime(result: ConnectionResult): String? {
        result.cachedArrivalTime?.let { return it }

        val arrival = result.arrival
        if (arrival != null) {
            timeFormat.format(arrival)?.let { time ->
                result.cachedArrivalTime = time
                return time
            }
        }
        // Same as for departure: a missing or unformattable arrival is reported on every call.
        ErrorLogger.report(UnexpectedApiStateException("Arrival is null\n$result"))
        return null
    }
}
