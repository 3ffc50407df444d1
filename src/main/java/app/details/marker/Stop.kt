package app.details.marker

import de.talsavel.android.model.geo.GeoLocation

/**
 * Name is private, yet still takes part in equals, hashCode and toString.
 */
data class Stop(
        private val name: String?,
        val location: GeoLocation?,
        val color: Int,
        val realLocation: Boolean
)
