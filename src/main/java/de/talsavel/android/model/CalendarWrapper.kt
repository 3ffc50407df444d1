/*
 * Serializable wrapper that makes Calendar comparable. compareTo delegates to Calendar.compareTo,
 * which orders by millisecond instant, and time exposes the calendar's Date.
 */
package de.talsavel.android.model

import java.io.Serializable
import java.util.Calendar
import java.util.Date

data class CalendarWrapper(val calendar: Calendar) : Serializable, Comparable<CalendarWrapper>{

    val time: Date
        get() = calendar.time!!

    override fun compareTo(other: CalendarWrapper): Int {
        return calendar.compareTo(other.calendar)
    }
}
