/*
 * Serializable list of autocompletion items with a mutable timestamp that defaults to zero.
 */
package de.talsavel.android.model

import java.io.Serializable

data class AutoCompletionResult2(val items: List<AutoCompletionItem>, var timestamp: Long = 0) : Serializable {
    companion object {
        private const val serialVersionUID = 235L
    }
}
