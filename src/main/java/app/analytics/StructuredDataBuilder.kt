/*
 * Builds schema.org-style JSON. toPlaceJson describes a Place by name and, when a location is
 * given, adds a nested GeoCoordinates object with latitude and longitude.
 */
package app.analytics

import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.geo.GeoLocation
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class StructuredDataBuilder(val connection: ConnectionResult) {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US)

    fun toPlaceJson(location: GeoLocation?, name: String?): JSONObject {

        val returnValue = JSONObject()
        returnValue.put("@type", "Place")
        // In org.json, putting a null value removes the key, so a null name leaves out the "name"
        // field.
        returnValue.put("name", name)

        if (location != null) {
            val geo = JSONObject()
            returnValue.put("geo", geo)

            geo.put("@type", "GeoCoordinates")
            geo.put("latitude", location.latitude)
            geo.put("longitude", location.longitude)
        }

        return returnValue
    }
}
