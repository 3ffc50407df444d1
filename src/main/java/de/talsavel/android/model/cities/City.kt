/*
 * Serializable city with an id, a name and a GeoLocation; serialVersionUID pins its serialized
 * form.
 */
package de.talsavel.android.model.cities

import de.talsavel.android.model.geo.GeoLocation
import java.io.Serializable

class City(
    val id: String,
    val name: String,
    val location: GeoLocation
) : Serializable {

    companion object {
        const val serialVersionUID: Long = 2345
    }
}
