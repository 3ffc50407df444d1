/*
 * Records searches: non-blank stations go to the front of recentStations, the raw from and to
 * texts are saved in SharedPreferences, and a pair with both fields filled goes to index 0 of the
 * bounded list through addOrMove.
 */
package app.search.recent

import android.content.SharedPreferences
import app.cache.BoundedList
import app.cache.ObservableList
import app.cache.StringListenable
import de.talsavel.android.model.lastsearches.RecentSearch

class RecentSearchStore(private val recentStations: StringListenable,
                        private val recentSearches: BoundedList<RecentSearch>,
                        private val prefs: SharedPreferences) {

    // API
    val recentList: List<RecentSearch> = recentSearches.readOnlyList

    fun recordSearch(from: String, to: String) {
        saveFromTo(from, to)
        if (!from.isBlank() && !to.isBlank()) {
            recentSearches.addOrMove(0, RecentSearch(from, to))
        }
    }

    fun saveFromTo(from: String, to: String) {
        val hasFrom = from.isNotBlank()
        val hasTo = to.isNotBlank()

        // To is added before from, so from ends up at index 0.
        if (hasTo) {
            (recentStations as ObservableList).add(0, to)
        }

        if (hasFrom) {
            (recentStations as ObservableList).add(0, from)
        }

        val editor = prefs.edit()
        editor.putString("from", from)
            .putString("to", to)
        // apply writes asynchronously; blank values are saved too, replacing the stored ones.
        editor.apply()
    }
}
