/*
 * Serializable advice entry holding a description text, an optional URL and a tracking key.
 */
package de.talsavel.android.model.advice

import java.io.Serializable

class AdviceModel(
    val description: String,
    val url: String?,
    val trackingKey: String
) : Serializable {
    companion object {
        const val serialVersionUID: Long = 2395
    }
}
