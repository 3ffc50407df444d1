/*
 * Serializable autocompletion entry holding plain text, an HTML form and a country name.
 */
package de.talsavel.android.model

import java.io.Serializable

data class AutoCompletionItem(
    val plaintext: String,
    val html: String,
    val countryName: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 339L
    }
}
