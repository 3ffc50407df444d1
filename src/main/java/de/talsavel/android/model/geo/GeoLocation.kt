/*
 * A serializable latitude/longitude pair. The Float constructor widens both values to Double,
 * keeping the float rounding.
 */
package de.talsavel.android.model.geo

import java.io.Serializable

data class GeoLocation(val latitude: Double, val longitude: Double) : Serializable {

    constructor(latitude: Float, longitude: Float) : this(latitude.toDouble(), longitude.toDouble())
}
