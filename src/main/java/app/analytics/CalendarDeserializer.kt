/*
 * Gson deserializer that turns a timestamp string into a CalendarWrapper. It drops a trailing
 * offset, normalises the fraction to three digits and parses the rest with one shared
 * SimpleDateFormat.
 */
package app.analytics

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import de.talsavel.android.model.CalendarWrapper
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarDeserializer : JsonDeserializer<CalendarWrapper> {

    /**
     * No time zone is set, so the remaining wall-clock time is read in the device's default zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())

    /**
     * SimpleDateFormat is not thread-safe, so calls that share dateFormat are serialised.
     */
    @Synchronized
    @SuppressFBWarnings("EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS")
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): CalendarWrapper? {
        json?.let {
            var text = json.asJsonPrimitive.asString

            // strip a timezone offset that follows the date part
            val plus = text.indexOf('+')
            val minus = if (plus < 0) text.lastIndexOf('-') else plus
            // An index below 8 can only be a dash inside the date part. With no offset,
            // lastIndexOf('-') finds the dash at index 7, and nothing is cut.
            val index = if (minus >= 8) minus else -1
            if (index >= 0) {
                text = text.substring(0, index)
            }
            // A length of 19 means seconds with no fraction. Padding makes it 27 characters, and
            // the cut below leaves ".000".
            if (text.length == 19) {
                text += ".0000000"
            }
            // Keep only the first three fraction digits, which are the milliseconds.
            if (text.length > 23) {
                text = text.substring(0, 23)
            }

            val cal = Calendar.getInstance()
            try {
                cal.time = dateFormat.parse(text)
            } catch (e: ParseException) {
                throw JsonParseException(e)
            }

            return CalendarWrapper(cal)
        }
        return null
    }
}
