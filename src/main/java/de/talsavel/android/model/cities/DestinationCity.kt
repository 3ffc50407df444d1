/*
 * Destination city with a price, currency symbol and country id that can serve as a Google Maps
 * cluster item; it supplies no title or snippet.
 */
package de.talsavel.android.model.cities

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import app.util.toLatLng
import de.talsavel.android.model.geo.GeoLocation
import java.io.Serializable

class DestinationCity(
    val price: Float,
    val currencySymbol: String,
    val name: String,
    val location: GeoLocation,
    val countryId: String
) : ClusterItem, Serializable {

    /**
     * Converted again on every call, so the marker position always comes from location.
     */
    override fun getPosition(): LatLng =
        location.toLatLng()

    override fun getTitle(): String? =
        null

    override fun getSnippet(): String? =
        null

    companion object {
        const val serialVersionUID: Long = 2345
    }
}
