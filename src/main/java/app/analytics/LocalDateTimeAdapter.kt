/*
 * Gson adapter that converts LocalDateTime to and from a JSON string, using ISO_LOCAL_DATE_TIME in
 * both directions.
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
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME
import org.threeten.bp.format.DateTimeParseException

class LocalDateTimeAdapter : JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): LocalDateTime {
        try {
            // Seconds are optional when parsing, and parse errors become JsonParseException so
            // Gson reports them as malformed JSON.
            return LocalDateTime.parse(json.asString, ISO_LOCAL_DATE_TIME)
        } catch (e: DateTimeParseException) {
            throw JsonParseException(e)
        }
    }

    override fun serialize(src: LocalDateTime, type: Type?, context: JsonSerializationContext?): JsonElement {
        // Output always has seconds and drops a zero fraction, so an input ending T10:15 is
        // written back ending T10:15:00.
        return JsonPrimitive(ISO_LOCAL_DATE_TIME.format(src))
    }
}
