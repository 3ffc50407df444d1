package app.details.marker

import de.talsavel.android.model.geo.GeoLocation

/**
 * The name labels the marker and is the key when a missing location is looked up.
 */
data class Stop(
        val name: String?,
        val location: GeoLocation?,
        val color: Int,
        val realLocation: Boolean
)
