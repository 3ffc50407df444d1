/*
 * Serializable country with a name, code and id; toString yields just the name, so any string
 * rendering shows only that.
 */
package de.talsavel.android.model.cities

import java.io.Serializable

class Country(
    val name: String,
    val code: String,
    val id: String
) : Serializable {

    companion object {
        const val serialVersionUID: Long = 2345
    }

    override fun toString(): String {
        return name
    }
}
