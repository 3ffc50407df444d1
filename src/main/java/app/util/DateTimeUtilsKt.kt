/*
 * Converts between Date, epoch millis and threetenbp local types, formats ISO strings and checks
 * date and time ranges. The conversions use the system default zone when no offset is given.
 */
package app.util

import java.util.Date
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

fun Date.toLocalDateTime(): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault())

fun LocalDateTime.toEpochMillis(offset: ZoneOffset?): Long {
    // With no preferred offset, the zone rules choose: a time in a daylight-saving gap is moved
    // forward, and a time in an overlap takes the earlier offset.
    val zonedDateTime = ZonedDateTime.ofLocal(this, offset ?: ZoneId.systemDefault(), null)
    return zonedDateTime.toInstant().toEpochMilli()
}

fun LocalDate.formatIsoDate(): String = format(DateTimeFormatter.ISO_LOCAL_DATE)

fun LocalDateTime.formatIsoDateTime(): String = format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)

fun LocalDateTime.toDate(offset: ZoneOffset? = null): Date {
    return Date(toEpochMillis(offset))
}

fun LocalDate.toDate(offset: ZoneOffset? = null): Date {
    // The date becomes midnight at the start of that day before it is converted.
    return atStartOfDay().toDate(offset)
}

fun ZonedDateTime.isWithinRange(
    validFrom: LocalDate,
    validFromTime: LocalTime?,
    validTo: LocalDate,
    validToTime: LocalTime?,
    zoneId: ZoneId?
): Boolean {
    val start = ZonedDateTime.of(validFrom, validFromTime ?: LocalTime.MIN, zoneId)
    val end = ZonedDateTime.of(validTo, validToTime ?: LocalTime.MAX, zoneId)
    // Both bounds are exclusive, so a time exactly equal to start or end is out of range.
    return isAfter(start) && isBefore(end)
}

fun LocalDateTime.isTimeOfDayInRange(range: IntRange): Boolean {
    val hour = toLocalTime().hour
    // The end hour counts only at minute zero and seconds are ignored. With range 9..17, 17:00 and
    // 17:00:45 are in range, but 17:30 and 8:59 are not.
    return hour >= range.start && (hour < range.endInclusive || hour == range.endInclusive && toLocalTime().minute == 0)
}
