/*
 * Gson adapter that reads a LocalDate from a JSON string in ISO_LOCAL_DATE form (yyyy-MM-dd) and
 * writes it back through the app's formatIsoDate extension.
 */
package app.analytics

import app.util.formatIsoDate
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE
import org.threeten.bp.format.DateTimeParseException

class LocalDateAdapter : JsonDeserializer<LocalDate>, JsonSerializer<LocalDate> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): LocalDate {
        try {
            // Only parse errors are wrapped as JsonParseException; exceptions thrown by asString
            // for non-string JSON pass through unchanged.
            return LocalDate.parse(json.asString, ISO_LOCAL_DATE)
        } catch (e: DateTimeParseException) {
            throw JsonParseException(e)
        }
    }

    override fun serialize(src: LocalDate, type: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src.formatIsoDate())
    }
}
