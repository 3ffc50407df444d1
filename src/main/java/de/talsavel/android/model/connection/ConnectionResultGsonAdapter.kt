/*
 * Converts a ConnectionResult to and from a flat JSON object, one fixed key per field, for Gson.
 * Reading treats a missing key and a JSON null alike through unbox, then falls back to false, 0 or
 * another default for non-nullable values. Nested steps, merged deep links, date-times and
 * locations are handed back to the Gson context, so their format is whatever that context uses, on
 * both sides. Comfort flags are written under Android resource entry names and read back by
 * looking those names up as string resources, using the Resources and package name taken from the
 * Context at construction. Zone offsets are stored as whole seconds.
 */
package de.talsavel.android.model.connection

import android.content.Context
import android.content.res.Resources
import android.util.SparseBooleanArray

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import de.talsavel.android.model.geo.GeoLocation
import de.talsavel.android.persistence.SerializableSparseBooleanArray

import java.lang.reflect.Type

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

/**
 * Registered with Gson as both serializer and deserializer, so both directions must agree on key
 * names, including "merged2" for the merged field.
 */
class ConnectionResultGsonAdapter(c: Context) : JsonDeserializer<ConnectionResult>, JsonSerializer<ConnectionResult> {
    /**
     * Used to turn comfort resource ids into entry names when writing, and entry names back into
     * ids when reading.
     */
    @JvmField
    val res: Resources = c.resources!!
    /**
     * Passed to getIdentifier so that comfort names resolve only within this app's own resources.
     */
    @JvmField
    val packageName: String = c.packageName!!

    /**
     * The cast throws ClassCastException when the element is not a JSON object, for example a
     * top-level array or primitive.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ConnectionResult {
        val jo = json as JsonObject

        val departureStop = jo["departureStop"].unbox()?.asString
        val arrivalStop = jo["arrivalStop"].unbox()?.asString
        val companyId = jo["companyId"].unbox()?.asString
        val company = jo["company"].unbox()?.asString
        val companyShortKey = jo["companyShortKey"].unbox()?.asString
        val deepLinkProviderShortkey = jo["deepLinkProviderShortkey"].unbox()?.asString
        val color = jo["color"].unbox()?.asString
        val vehicleType = jo["vehicleType"].unbox()?.asString
        // Absent booleans become false and absent numbers become 0, because the constructor takes
        // non-null values for these.
        val isPriceConverted = jo["isPriceConverted"].unbox()?.asBoolean ?: false
        val currencyCode = jo["currencyCode"].unbox()?.asString
        val currencySymbol = jo["currencySymbol"].unbox()?.asString
        val connectionType = jo["connectionType"].unbox()?.asInt ?: 0

        // A missing or null uniqueId falls back to a fixed constant, so the value passed on is
        // never null.
        val uniqueId = jo["uniqueId"].unbox()?.asString ?: "00000000-0000-0000-0000-000000000000"

        val isReturn = jo["isReturn"].unbox()?.asBoolean ?: false
        val isMinPrice = jo["isMinPrice"].unbox()?.asBoolean ?: false
        val isAlwaysVisible = jo["isAlwaysVisible"].unbox()?.asBoolean ?: false
        val deepLink = jo["deepLink"].unbox()?.asString
        val status = jo["status"].unbox()?.asInt ?: 0
        val discountPrice = jo["discountPrice"].unbox()?.asFloat ?: 0F
        val discountVoucher = jo["discountVoucher"].unbox()?.asString
        val discountConditionUrl = jo["discountConditionUrl"].unbox()?.asString
        val originalPrice = jo["originalPrice"].unbox()?.asFloat ?: 0F
        val previewImageUrl = jo["previewImageUrl"].unbox()?.asString
        val lineDeepLink = jo["lineDeepLink"].unbox()?.asString
        val originalDuration = jo["originalDuration"].unbox()?.asLong ?: 0L
        // asString throws when an array element is an object or an array, so these lists must hold
        // only primitives.
        val imageUrls = jo["imageUrls"].unbox()?.asJsonArray?.map { it.asString }
        // Each step goes through the context as a ConnectionResult, so it may nest steps of its
        // own; the !! throws if an element deserializes to null, such as a JSON null inside the
        // array.
        val steps = jo["steps"].unbox()?.asJsonArray?.map { context.deserialize<ConnectionResult>(it, ConnectionResult::class.java)!! }
        // The JSON key "merged2" feeds the merged property, and serialize writes the same key.
        val merged = jo["merged2"].unbox()?.asJsonArray?.map { context.deserialize<ProviderDeepLink>(it, ProviderDeepLink::class.java)!! }
        val deepLinkToken = jo["deepLinkToken"].unbox()?.asJsonArray?.map { it.asString }
        val departure = jo["departure"].unbox()?.run { context.deserialize<LocalDateTime?>(this, LocalDateTime::class.java) }
        val arrival = jo["arrival"].unbox()?.run { context.deserialize<LocalDateTime?>(this, LocalDateTime::class.java) }
        // The integer is a count of seconds, for example 3600 becomes +01:00;
        // ZoneOffset.ofTotalSeconds throws for values beyond plus or minus 18 hours.
        val departureOffset = jo["departureOffset"].unbox()?.asInt?.deserializeToZoneOffset()
        val arrivalOffset = jo["arrivalOffset"].unbox()?.asInt?.deserializeToZoneOffset()
        val arrivalLocation = jo["arrivalLocation"].unbox()?.run { context.deserialize<GeoLocation?>(this, GeoLocation::class.java) }
        val departureLocation = jo["departureLocation"].unbox()?.run { context.deserialize<GeoLocation?>(this, GeoLocation::class.java) }
        // With no comforts object the result is an empty array, sized for 10 entries, rather than
        // null.
        val comforts = jo["comforts"].unbox()?.asJsonObject?.deserializeToComforts() ?: SerializableSparseBooleanArray(10)
        val displayNameFormatted = jo["displayNameFormatted"].unbox()?.asString
        val carrier = jo["carrier"].unbox()?.asString
        val carrierShortKey = jo["carrierShortKey"].unbox()?.asString
        val carrierColor = jo["carrierColor"].unbox()?.asString
        val isDepartureAirport = jo["isDepartureAirport"].unbox()?.asBoolean ?: false
        val isArrivalAirport = jo["isArrivalAirport"].unbox()?.asBoolean ?: false

        // Arguments up to status are positional and must follow the constructor's parameter order;
        // the rest are named.
        return ConnectionResult(
            departureLocation,
            departureStop,
            departure,
            departureOffset,
            arrivalLocation,
            arrivalStop,
            arrival,
            arrivalOffset,
            companyId,
            company,
            companyShortKey,
            color,
            carrier,
            carrierShortKey,
            carrierColor,
            displayNameFormatted,
            deepLinkProviderShortkey,
            vehicleType,
            isPriceConverted,
            currencyCode,
            currencySymbol,
            connectionType,
            uniqueId,
            steps,
            originalDuration,
            isReturn,
            comforts,
            isMinPrice,
            isAlwaysVisible,
            deepLink,
            deepLinkToken,
            status,
            discountPrice = discountPrice,
            discountVoucher = discountVoucher,
            discountConditionUrl = discountConditionUrl,
            originalPrice = originalPrice,
            merged = merged,
            previewImageUrl = previewImageUrl,
            imageUrls = imageUrls,
            lineDeepLink = lineDeepLink,
            isDepartureAirport = isDepartureAirport,
            isArrivalAirport = isArrivalAirport).apply {
            // passengers is set after construction, and a missing value means 1, not 0.
            this.passengers = jo["passengers"].unbox()?.asInt ?: 1
        }
    }

    private inline fun <reified T> deserialize(json: JsonElement, context: JsonDeserializationContext): T =
        context.deserialize(json, T::class.java)

    /**
     * Gson's addProperty and add store a Kotlin null as JSON null, which unbox turns back into
     * null on reading, so optional fields round-trip.
     */
    override fun serialize(src: ConnectionResult, typeOfSrc: Type, context: JsonSerializationContext): JsonObject {
        val jo = JsonObject()
        jo.addProperty("departureStop", src.departureStop)
        jo.addProperty("arrivalStop", src.arrivalStop)
        jo.addProperty("companyId", src.companyId)
        jo.addProperty("company", src.company)
        jo.addProperty("companyShortKey", src.companyShortKey)
        jo.addProperty("deepLinkProviderShortkey", src.deepLinkProviderShortkey)
        jo.addProperty("color", src.color)
        jo.addProperty("vehicleType", src.vehicleType)
        jo.addProperty("isPriceConverted", src.isPriceConverted)
        jo.addProperty("currencyCode", src.currencyCode)
        jo.addProperty("currencySymbol", src.currencySymbol)
        jo.addProperty("connectionType", src.connectionType)
        jo.addProperty("uniqueId", src.uniqueId)
        jo.addProperty("isReturn", src.isReturn)
        jo.addProperty("isMinPrice", src.isMinPrice)
        jo.addProperty("isAlwaysVisible", src.isAlwaysVisible)
        jo.addProperty("deepLink", src.deepLink)
        jo.addProperty("status", src.status)
        jo.addProperty("discountPrice", src.discountPrice)
        jo.addProperty("discountVoucher", src.discountVoucher)
        jo.addProperty("discountConditionUrl", src.discountConditionUrl)
        jo.addProperty("originalPrice", src.originalPrice)
        jo.addProperty("previewImageUrl", src.previewImageUrl)
        jo.addProperty("lineDeepLink", src.lineDeepLink)
        // Always written, so on reading back the default of 1 applies only to JSON that lacks the
        // key.
        jo.addProperty("passengers", src.passengers)
        jo.addProperty("originalDuration", src.originalDuration)
        // Each string is wrapped as a JsonPrimitive by the builder lambda, matching the asString
        // reads in deserialize.
        jo.add("imageUrls", src.imageUrls?.serialize { add(JsonPrimitive(it)) })
        jo.add("steps", src.steps?.serialize(context))
        jo.add("merged2", src.merged?.serialize(context))
        jo.add("deepLinkToken", src.deepLinkToken?.serialize { add(JsonPrimitive(it)) })
        jo.add("departure", src.departure?.run { context.serialize(this) })
        jo.add("arrival", src.arrival?.run { context.serialize(this) })
        // Stores totalSeconds, for example +02:00 becomes 7200, which deserializeToZoneOffset
        // turns back into the same offset.
        jo.addProperty("departureOffset", src.departureOffset?.totalSeconds)
        jo.addProperty("arrivalOffset", src.arrivalOffset?.totalSeconds)
        jo.add("arrivalLocation", src.arrivalLocation?.run { context.serialize(this) })
        jo.add("departureLocation", src.departureLocation?.run { context.serialize(this) })
        // comforts is never null here, and each id is written under its entry name through the
        // extension below.
        jo.add("comforts", src.comforts.serialize())
        jo.addProperty("displayNameFormatted", src.displayNameFormatted)
        jo.addProperty("carrier", src.carrier)
        jo.addProperty("carrierShortKey", src.carrierShortKey)
        jo.addProperty("carrierColor", src.carrierColor)
        jo.addProperty("isDepartureAirport", src.isDepartureAirport)
        jo.addProperty("isArrivalAirport", src.isArrivalAirport)

        return jo
    }

    private fun Int.deserializeToZoneOffset(): ZoneOffset = ZoneOffset.ofTotalSeconds(this)

    /**
     * Walks the sparse array by index and writes each key's resource entry name with its flag.
     * getResourceEntryName throws Resources.NotFoundException when a key is not a resource id. The
     * entry name drops the resource type, which is why reading assumes "string".
     */
    private fun SparseBooleanArray.serialize(): JsonObject {
        val jo = JsonObject()
        for (i in 0 until size()) {
            val key = keyAt(i)
            val value = valueAt(i)

            val resourceName = res.getResourceEntryName(key)
            jo.addProperty(resourceName, value)
        }

        return jo
    }

    /**
     * Names that map to no string resource are dropped, so reading back can yield fewer comforts
     * than were written.
     */
    private fun JsonObject.deserializeToComforts(): SerializableSparseBooleanArray {
        val comforts = SerializableSparseBooleanArray(10)
        for ((key, value) in this.entrySet()) {
            // Names are looked up only as "string" resources, so comforts round-trip only when
            // their keys are string ids. getIdentifier returns 0 for an unknown name, and such
            // names are skipped.
            val id = res.getIdentifier(key, "string", packageName)
            if (id != 0) comforts.put(id, value.asBoolean)
        }
        return comforts
    }

    /**
     * The builder runs with the new JsonArray as receiver, once per item in order; its result is
     * ignored, so a lambda that calls add fits the Any return type.
     */
    private fun <T> Iterable<T>.serialize(builder: (JsonArray.(T) -> Any)): JsonArray = JsonArray().apply {
        for (item in this@serialize) {
            this.builder(item)
        }
    }

    /**
     * Each item is turned into a JsonElement by the context, and the elements are then collected
     * into a JsonArray in list order.
     */
    private fun <T> List<T>.serialize(context: JsonSerializationContext): JsonArray =
        map { context.serialize(it) }.serialize { add(it) }

    /**
     * JsonObject.get gives null for a missing key and JsonNull for an explicit null; both become
     * null here, so the ?. chains above apply their defaults in either case.
     */
    private fun JsonElement?.unbox(): JsonElement? = if (this is JsonNull) null else this
}
