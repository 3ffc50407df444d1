/*
 * Decides whether a connection result is incomplete and writes it, with optional search arguments,
 * into a JSON object. isProblematic delegates to isIncomplete, and hasProblematicSteps applies
 * isProblematic to each step, so overriding isProblematic changes how steps are judged. toJson
 * calls itself for each step with null arguments, so only the top-level object carries the search
 * fields. Missing required fields are written as a fixed marker string instead of being left out.
 */
package app.search.results

import app.util.formatIsoDate
import app.util.formatIsoDateTime
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult
import org.json.JSONArray
import org.json.JSONObject

interface ConnectionRules {

    /**
     * Default rule used for each step by hasProblematicSteps; implementers may override it.
     */
    fun isProblematic(connection: ConnectionResult): Boolean = isIncomplete(connection)
    
    // Without steps, a connection is only complete for type 4 or when it has a display name.
    fun isIncomplete(connection: ConnectionResult): Boolean {
        // `&&` binds tighter than `||`, so the steps, type and display-name checks form one
        // grouped clause.
        return connection.departure == null
                || connection.departureStop == null
                || connection.arrival == null
                || connection.arrivalStop == null
                || (connection.steps == null || connection.steps!!.isEmpty()) && connection.connectionType != ConnectionResult.TYPE_FOOT && connection.displayName == null
    }
    
    fun durationInMinutes(connection: ConnectionResult): Int {
        // Duration is read as milliseconds and truncated, e.g. 119999 gives 119 seconds and then 1
        // minute.
        return (connection.duration / 1000 / 60).toInt()
    }
    
    /**
     * The connection itself is checked with isIncomplete, while its steps use isProblematic; a
     * null steps list counts as no problem.
     */
    fun hasProblematicSteps(connection: ConnectionResult): Boolean {
        return isIncomplete(connection)
                || connection.steps?.any { isProblematic(it) } == true
    }
    
    fun toJson(
        connection: ConnectionResult,
        args: SearchArgs?
    ): JSONObject {
        return JSONObject().apply {
            // Search fields are written only when args is non-null, which is never the case for
            // nested steps.
            args?.let {
                put("from", it.from)
                put("to", it.to)
                put("date", it.date.formatIsoDate())
                // In org.json, putting a null value removes the key, so a missing return date
                // leaves no entry.
                put("dateReturn", it.dateReturn?.formatIsoDate())
                put("passengers", it.passengers)
            }
            put("departure", connection.departure?.formatIsoDateTime() ?: "####### MISSING #######")
            // Offset in whole minutes, e.g. 3600 seconds gives 60; a null offset leaves the key
            // absent.
            put("departureOffset", connection.departureOffset?.totalSeconds ?.div(60))
            put("departureStop", connection.departureStop ?: "####### MISSING #######")
            put("arrival", connection.arrival?.formatIsoDateTime() ?: "####### MISSING #######")
            put("arrivalOffset", connection.arrivalOffset?.totalSeconds ?.div(60))
            put("arrivalStop", connection.arrivalStop ?: "####### MISSING #######")
            put("company", connection.displayName ?: "####### MISSING #######")
            put("companyShortKey", connection.companyShortKey ?: "####### MISSING #######")
            put("steps", connection.steps?.map { toJson(it, null) }?.let(::JSONArray))
        }
    }
}
