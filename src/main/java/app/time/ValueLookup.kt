/*
 * Maps a filter key to the flag stored at its matching index.
 */
package app.time

import app.search.results.FilterSortPrefs

fun FilterSortPrefs.valueFor(key: String): Int {
    val index: Int = FilterSortPrefs.FILTER_KEYS.indexOf(key)
    return FilterSortPrefs.FILTER_FLAGS[index]
}
