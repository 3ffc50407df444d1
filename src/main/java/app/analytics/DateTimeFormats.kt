/*
 * Builds locale-dependent date and time formatters and small time helpers: it adjusts the
 * platform's date and time patterns, turns a SimpleDateFormat pattern into a threetenbp formatter,
 * and formats millisecond durations. The object keeps no mutable state, and the year Regex is
 * compiled once.
 */
package app.analytics

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

object DateTimeFormats {
    
    // the year part of a date pattern together with its surrounding separators
    private val YEAR_PATTERN: Regex = "[^\\p{Alpha}]*y+[^\\p{Alpha}]*".toRegex()
    
    fun getDateFormat(context: Context): DateFormat =
        android.text.format.DateFormat.getDateFormat(context.applicationContext)
    
    fun getTimeFormat(context: Context): DateFormat {
        val timeFormat = android.text.format.DateFormat.getTimeFormat(context)
        if (timeFormat is SimpleDateFormat) {
            val original = timeFormat.toPattern()
            var fixed = original
            
            // Pads 12-hour values to two digits by doubling every h, e.g. "h:mm a" becomes "hh:mm
            // a"; a pattern already holding "hh" is left as is, and the H branch below does the
            // same for 24-hour patterns.
            if ("h" in fixed && "hh" !in fixed) {
                fixed = fixed.replace("h", "hh")
            }
            
            if ("H" in fixed && "HH" !in fixed) {
                fixed = fixed.replace("H", "HH")
            }
            
            timeFormat.applyPattern(fixed)
        }
        
        return timeFormat
    }
    
    fun getShortDateFormat(locale: Locale): DateFormat {
        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale)
        if (dateFormat is SimpleDateFormat) {
            val original = dateFormat.toPattern()
            
            // Removes the quoted 'г' literal and its dot first, so only year letters and
            // separators are left for the regex.
            val withoutDot = original.replace("'г'.", "")
            
            // E.g. "dd.MM.yy" loses ".yy" and becomes "dd.MM", which the next step turns into "E,
            // dd.MM".
            val withoutYear = YEAR_PATTERN.replace(withoutDot, "")
            
            val withWeekday = "E, $withoutYear"
            dateFormat.applyPattern(withWeekday)
        }
        
        return dateFormat
    }
    
    fun maxDate(vararg dates: LocalDate): LocalDate {
        // With no arguments it throws NullPointerException instead of returning a date.
        if (dates.isEmpty()) throw NullPointerException()
        
        var minDate = dates.first()
        
        // Keeps the latest date seen, e.g. (3 May, 1 Jun, 20 Apr) gives 1 Jun.
        for (i in 1 until dates.size) {
            if (minDate < dates[i]) minDate = dates[i]
        }
        
        return minDate
    }
    
    /**
     * Throws ClassCastException if the format is not a SimpleDateFormat.
     */
    fun toPatternFormat(format: DateFormat): DateTimeFormatter =
        DateTimeFormatter.ofPattern((format as SimpleDateFormat).toPattern())
    
    fun isToday(date: Long, today: LocalDate = LocalDate.now()): Boolean {
        // The instant is read in the device's default zone, so whether it counts as today depends
        // on that zone.
        val input = LocalDateTime.ofInstant(Instant.ofEpochMilli(date), ZoneId.systemDefault()).toLocalDate()
        return today == input
    }
    
    fun formatDuration(duration: Long, separator: String = ":", unit: String = "h"): String {
        // Integer division truncates: 3,900,000 ms is 65 min, giving "1:05h"; minutes are
        // zero-padded, hours are not.
        val min = duration / 60000
        val h = min / 60
        val m = min % 60
        val minFormatted = if (m < 10) "0$m" else "$m"
        
        return "$h$separator$minFormatted$unit"
    }
    
    fun formatMinutes(millis: Long, pattern: Int, context: Context): String {
        // Leftover seconds are dropped; 4,500,000 ms passes 1 and 15 as the two format arguments.
        val intMillis = (millis / 1000 / 60).toInt()
        val h = intMillis / 60
        val m = intMillis % 60
        return context.getString(pattern, h, m)
    }
    
    /**
     * An age exactly equal to maxAge is not yet expired.
     */
    fun isExpired(maxAge: Long, timestamp: Long, now: Long = System.currentTimeMillis()): Boolean =
        now - timestamp > maxAge
}
