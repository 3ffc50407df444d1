/*
 * Factory methods for number formats, date and time formats, and an event bus wired to a deep link
 * tracker. The DecimalFormat factories build a new instance on each call, so two callers don't
 * share one mutable formatter.
 */
package app.analytics

import android.content.Context
import app.deeplinks.DeepLinkAnalyticsTracker
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

class Formatters {

    fun toDateTimeFormatter(format: DateFormat): DateTimeFormatter =
            DateTimeFormats.toPatternFormat(format)

    /**
     * Always six decimal places with US symbols, so the separator is a dot whatever the device
     * locale; for example, 1.5 formats as 1.500000.
     */
    fun createPreciseFormat(): DecimalFormat =
            DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US))

    // Uses a space as grouping separator
    fun createPriceFormat(): DecimalFormat =
            DecimalFormat("#,##0.00").apply {
                // getDecimalFormatSymbols returns a copy, so the edited symbols must be assigned
                // back for the space grouping separator to take effect.
                decimalFormatSymbols = decimalFormatSymbols.apply { groupingSeparator = ' ' }
            }

    fun createDateFormat(context: Context): DateFormat =
            DateTimeFormats.getTimeFormat(context)

    fun createDefaultFormatter(context: Context): DateTimeFormatter =
            DateTimeFormats.toPatternFormat(DateTimeFormats.getDateFormat(context))

    fun createLocaleFormatter(context: Context): DateTimeFormatter =
            DateTimeFormats.toPatternFormat(DateTimeFormats.getShortDateFormat(context.resources.configuration.locale))

    /**
     * @return Date format dd.MM.yyyy
     */
    fun createDateFormatter(): DateTimeFormatter =
            DateTimeFormatter.ofPattern("dd.MM.yyyy")

    fun createTracker(tracker: DeepLinkAnalyticsTracker): Bus =
            Bus(ThreadEnforcer.ANY, "default").apply { register(tracker) }
}
