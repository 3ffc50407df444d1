/*
 * Serializable A/B test definition with a key, a validity window, a group count, a percentile of
 * participants and an optional winning group.
 */
package de.talsavel.android.model.clientconfig

import de.talsavel.android.model.serverstatus.ServerStatusMessage
import app.util.isWithinRange
import java.io.Serializable
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime

class AbTest(
    val key: String,
    val validFrom: LocalDate,
    val validTo: LocalDate,
    val validFromTime: LocalTime?,
    val validToTime: LocalTime?,
    val groupCount: Int,
    val percentileInTest: Int,
    val winningGroup: Int?
) : Serializable {

    /**
     * Checks the current moment against the from and to dates and their optional times in the
     * server status zone; isWithinRange decides how a null time bounds its date.
     */
    fun isValid() =
        ZonedDateTime.now().isWithinRange(
            validFrom,
            validFromTime,
            validTo,
            validToTime,
            ServerStatusMessage.ZONE_ID
        )

    companion object {
        const val serialVersionUID: Long = 2345
    }
}
