/*
 * Holds a station's name together with its filter figures: count, lowest price, location, and the
 * shown, airport and exact flags.
 */
package app.search.filter

import de.talsavel.android.model.geo.GeoLocation

data class StationFilterData(val name: String, var count: Int, var minPrice: Float, var updateFlag: Boolean, var geo: GeoLocation?, var shown: Boolean = true, var isAirport: Boolean = false, var isExact: Boolean = false)
