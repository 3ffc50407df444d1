/*
 * Serializable mutable list of strings with a timestamp.
 */
package de.talsavel.android.model

import java.io.Serializable

data class PersistedAutocompletionList(val items: MutableList<String>, val timestamp: Long) : Serializable {
    companion object {
        private const val serialVersionUID = 239L
    }
}
