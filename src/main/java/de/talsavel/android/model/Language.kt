/*
 * Serializable key and value pair describing a language.
 */
package de.talsavel.android.model

import java.io.Serializable

class Language(val key: String, val value: String) : Serializable {
    companion object {
        private const val serialVersionUID = 121678L
    }
}
