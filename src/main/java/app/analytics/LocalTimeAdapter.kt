/*
 * Gson adapter that converts LocalTime to and from a JSON string, using ISO_LOCAL_TIME in both
 * directions.
 */
package app.analytics

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_TIME
import org.threeten.bp.format.DateTimeParseException

class LocalTimeAdapter : JsonDeserializer<LocalTime>, JsonSerializer<LocalTime> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): LocalTime {
        try {
            return LocalTime.parse(json.asString, ISO_LOCAL_TIME)
        } catch (e: DateTimeParseException) {
            // Rethrowing as JsonParseException lets Gson treat an unparsable time as malformed
            // input.
            throw JsonParseException(e)
        }
    }

    override fun serialize(src: LocalTime, type: Type?, context: JsonSerializationContext?): JsonElement {
        // Seconds are always written and a zero fraction is left out, so parsing 10:15 and
        // serializing it yields 10:15:00.
        return JsonPrimitive(ISO_LOCAL_TIME.format(src))
    }
}
