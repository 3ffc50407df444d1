/*
 * Keeps a five-slot ring of boolean flags in the last_searches preferences, keyed by a prefix plus
 * slot number, with search_index pointing at the next slot to write. saveSearch writes a slot and
 * advances the pointer, except when the same from/to pair repeats, where it can only mark the
 * previous slot saved. recordSearch uses the search_ prefix, then tells each listener whether the
 * newest slot is flagged.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import app.analytics.callback.DrawerPresenter
import de.talsavel.android.api.search.SearchArgs
import app.util.newWeakSet

class SearchHistory(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("last_searches", Context.MODE_PRIVATE)

    private val listeners = newWeakSet<Listener>()

    val clickCount: Int get() = countEntries("click_")

    /**
     * Slot written last: with search_index 0 this is (0 + 5 - 1) % 5 = 4.
     */
    val lastIndex: Int get() = (prefs.getInt("search_index", 0) + SIZE - 1) % SIZE

    /**
     * @return `true` if the last search was saved, `false` otherwise.
     */
    val isLastSearchSaved: Boolean get() = prefs.getBoolean("search_" + (prefs.getInt("search_index", 0) + SIZE - 1) % SIZE, false)

    val searchCount: Int get() = countEntries("search_")

    val hasEverTracked: Boolean get() = prefs.getBoolean("ever_tracked", false)

    private var lastSearchKey: String? = null

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun recordSearch(searchArgs: SearchArgs, isSaved: Boolean) {
        saveSearch(searchArgs, "search_", isSaved)

        val lastIndex = lastIndex
        var saveLastSearch = false
        // Only the slot at lastIndex can set this, so the result equals that slot's flag.
        for (i in 0 until SIZE) {
            saveLastSearch = saveLastSearch || prefs.getBoolean("search_$i", false) && i == lastIndex
        }

        // Each listener is cast to DrawerPresenter, so only such presenters may be registered.
        for (listener in listeners) {
            (listener as DrawerPresenter).refreshItemRate(saveLastSearch)
        }
    }

    fun saveSearch(searchArgs: SearchArgs, prefix: String, isSaved: Boolean) {
        val index = prefs.getInt("search_index", 0)
        val searchKey = searchArgs.from + "_" + searchArgs.to

        val editor = prefs.edit()

        // lastSearchKey lives only in this instance, so a fresh instance treats its first search
        // as new.
        if (lastSearchKey == searchKey) {
            if (isSaved) {
                // Marks the last stored entry as saved
                editor.putBoolean(prefix + (index + SIZE - 1) % SIZE, true)
            }

        } else {
            editor.putBoolean(prefix + index, isSaved)
            // The pointer is shared by every prefix, so a click_ entry also advances it.
            editor.putInt("search_index", (index + 1) % SIZE)
        }

        editor.putBoolean("ever_tracked", true)
        editor.apply()

        lastSearchKey = searchKey
    }

    private fun countEntries(keyPrefix: String): Int {
        return (0..SIZE - 1).count { prefs.getBoolean(keyPrefix + it, false) }
    }

    interface Listener

    private companion object {

        /**
         * The number of stored searches.
         */
        const val SIZE = 5
    }

}
