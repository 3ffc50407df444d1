/*
 * A serializable from/to pair. Because it is a data class, two instances with the same strings are
 * equal.
 */
package de.talsavel.android.model.lastsearches

import java.io.Serializable

data class RecentSearch(val from: String, val to: String) : Serializable
