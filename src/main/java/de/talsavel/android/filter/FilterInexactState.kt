/*
 * Enumerates three states, Never, Filtered and Undone, for an inexact filter.
 */
package de.talsavel.android.filter

enum class FilterInexactState {
    Never, Filtered, Undone
}
