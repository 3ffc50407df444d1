/*
 * A serializable station: the id and location may be null, the name may not, and the distance is
 * an integer.
 */
package de.talsavel.android.model.geo

import java.io.Serializable

data class Station(
    val id: String?,
    val name: String,
    val distance: Int,
    val location: GeoLocation?
) : Serializable
