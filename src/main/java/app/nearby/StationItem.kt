/*
 * Result entry pairing a station name with its display text and an exact-match flag.
 */
package app.nearby

data class StationItem(val name: String, val displayName: CharSequence, val exactMatch: Boolean)
