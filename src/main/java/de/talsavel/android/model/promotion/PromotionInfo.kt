/*
 * Describes a promotion for one company key, with a date window, optional times of day, an
 * optional code and a message map used for locale lookup. isValid tests the current zoned time
 * against that window using ServerStatusMessage.ZONE_ID. containsCurrentLocale reports whether
 * getLocalizedValue finds text for the given context.
 */
package de.talsavel.android.model.promotion

import android.content.Context
import app.locale.getLocalizedValue
import app.util.isWithinRange
import de.talsavel.android.model.serverstatus.ServerStatusMessage
import java.io.Serializable
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime

class PromotionInfo(private val validFrom: LocalDate, private val validTo: LocalDate,
                    private val validFromTime: LocalTime? = null, private val validToTime: LocalTime? = null,
                    val companyShortKey: String, val promotionCode: String?,
                    val onlyWhenDiscounted: Boolean = false,
                    val message: Map<String, String>?) : Serializable {

    fun containsCurrentLocale(c: Context): Boolean {
        // This is false both when message is null and when no localized entry is found.
        return getMessage(c) != null
    }

    /**
     * This is recomputed from ZonedDateTime.now() on every read, so the same instance can change
     * from valid to invalid between calls.
     */
    val isValid: Boolean
        get() {
            return ZonedDateTime.now().isWithinRange(validFrom, validFromTime, validTo, validToTime, ServerStatusMessage.ZONE_ID)
        }

    private fun getMessage(context: Context): String? = message?.getLocalizedValue(context)

    companion object {
        const val serialVersionUID: Long = 23913165
    }
}
