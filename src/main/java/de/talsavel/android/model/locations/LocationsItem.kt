/*
 * Holds one serializable point: float latitude and longitude plus an optional locality name.
 */
package de.talsavel.android.model.locations

import java.io.Serializable

data class LocationsItem(val latitude: Float, val longitude: Float, val locality: String?) : Serializable {
    companion object {
        const val serialVersionUID: Long = 2345
    }
}
