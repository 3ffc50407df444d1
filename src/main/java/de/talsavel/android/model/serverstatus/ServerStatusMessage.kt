/*
 * Holds one server status notice: a type string, a date validity window with optional times, and
 * title and message maps keyed by locale. isValid checks an instant against that window through
 * isWithinRange. The localized getters resolve through getLocalizedValue and return an empty
 * string when the map is null or the lookup yields null.
 */
package de.talsavel.android.model.serverstatus

import android.content.Context
import app.locale.getLocalizedValue
import app.util.isWithinRange
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.io.Serializable
import java.util.Locale

@Suppress("unused")
data class ServerStatusMessage(
    val type: String?,
    val validFrom: LocalDate,
    private val validTo: LocalDate,
    val title: Map<String, String>?,
    val message: Map<String, String>?,
    val validFromTime: LocalTime? = null,
    val validToTime: LocalTime? = null
) : Serializable {

    fun isError() = type == TYPE_ERROR

    /**
     * The window bounds are read in the Europe/Berlin zone, whatever zone the instant is in, and
     * null times are passed through unchanged.
     */
    fun isValid(now: ZonedDateTime = ZonedDateTime.now()) = now.isWithinRange(
        validFrom,
        validFromTime,
        validTo,
        validToTime,
        ZONE_ID
    )

    /**
     * Only the title map is checked, so a notice with a localized message but no localized title
     * counts as not matching.
     */
    fun containsCurrentLocale(locale: Locale) = title?.getLocalizedValue(locale) != null

    fun containsCurrentLocale(c: Context) = title?.getLocalizedValue(c) != null

    fun getLocalizedTitle(locale: Locale) = title?.getLocalizedValue(locale) ?: ""

    fun getLocalizedTitle(c: Context) = title?.getLocalizedValue(c) ?: ""

    fun getLocalizedMessage(locale: Locale) = message?.getLocalizedValue(locale) ?: ""

    fun getLocalizedMessage(c: Context) = message?.getLocalizedValue(c) ?: ""

    companion object {
        const val TYPE_MESSAGE = ServerStatusTypes.TYPE_MESSAGE
        const val TYPE_WARNING = ServerStatusTypes.TYPE_WARNING
        const val TYPE_ERROR = ServerStatusTypes.TYPE_ERROR
        /**
         * Fixed version for Java serialization, so changing it makes previously serialized
         * instances fail to deserialize.
         */
        const val serialVersionUID = 2_394_165L
        val ZONE_ID: ZoneId = ZoneId.of("Europe/Berlin")
    }
}
