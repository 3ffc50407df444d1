/*
 * Converts a GeoLocation to a map LatLng, rounding both coordinates; a factor of 10.0 rounds to
 * one decimal.
 */
package app.util

import com.google.android.gms.maps.model.LatLng
import de.talsavel.android.model.geo.GeoLocation

fun GeoLocation.toLatLng(factor: Double = 1.0): LatLng {
    return LatLng(
            roundTo(latitude, factor),
            roundTo(longitude, factor)
    )
}
