/*
 * Keeps the transport-type filters and the sort order in SharedPreferences. The FILTER_ arrays are
 * parallel, so one index ties together a key, menu id, icon and ConnectionResult flag. A filter
 * with no stored value falls back to the defaults built from the defaultFilterPreference string
 * set. getSortComparator turns the stored sort index into an ordering over results.
 */
package app.search.results

import android.content.SharedPreferences
import androidx.core.content.edit
import de.talsavel.android.model.connection.ConnectionResult
import de.raumobil.android.talsavel.R

object FilterSortPrefs {

    /**
     * The order here must match FILTER_MENU_IDS, FILTER_ICONS and FILTER_FLAGS, because lookups
     * cross between them by index.
     */
    val FILTER_KEYS = arrayOf("filter_bus", "filter_train", "filter_car")

    val FILTER_MENU_IDS = intArrayOf(R.id.menu_filter_bus, R.id.menu_filter_train, R.id.menu_filter_car)
    val FILTER_ICONS = intArrayOf(R.drawable.ic_action_bus, R.drawable.ic_action_train, R.drawable.ic_action_car)
    val FILTER_FLAGS =
        intArrayOf(ConnectionResult.TYPE_BUS, ConnectionResult.TYPE_TRAIN, ConnectionResult.TYPE_CAR)
    /**
     * Indices 0 to 3 are what "sorting" stores and what getSortComparator switches on.
     */
    val SORT_LABELS = arrayOf(R.string.sort_departure, R.string.sort_arrival, R.string.sort_time, R.string.sort_price)

    fun setFilters(prefs: SharedPreferences, values: BooleanArray?) {
        // Passing null resets every filter to its default.
        val newValues = values ?: getDefaultFilters(prefs)
        prefs.edit {
            // newValues needs at least one entry per key, or indexing throws.
            FILTER_KEYS.forEachIndexed { index, key ->
                putBoolean(key, newValues[index])
            }
        }
    }

    fun getFilters(prefs: SharedPreferences): BooleanArray {
        val defaultFilters = getDefaultFilters(prefs)
        return FILTER_KEYS.mapIndexed { index, key ->
            prefs.getBoolean(key, defaultFilters[index])
        }.toBooleanArray()
    }

    fun getDefaultFilters(prefs: SharedPreferences): BooleanArray {
        // When the set is absent, only bus is on, giving [true, false, false].
        val defaultFilters = prefs.getStringSet("defaultFilterPreference", setOf("filter_bus"))!!
        return FILTER_KEYS.map { it in defaultFilters }.toBooleanArray()
    }

    /**
     * Out-of-range stored values are clamped, so 7 becomes 3 and -1 becomes 0.
     */
    fun getSorting(prefs: SharedPreferences): Int = prefs.getInt("sorting", 0).coerceIn(0, SORT_LABELS.lastIndex)

    fun setSorting(prefs: SharedPreferences, sorting: Int) = prefs.edit { putInt("sorting", sorting) }

    fun getSortPrice(r: ConnectionResult): Float {
        return when {
            // Unpriced (0.0) or past results get MAX_VALUE, so price sorting puts them after every
            // priced result.
            r.price == 0.0f || r.isInPast -> Float.MAX_VALUE
            else -> r.price
        }
    }

    fun getSortComparator(sorting: Int): Comparator<ConnectionResult?> {
        // Null results sort last, and any unknown index falls back to departure order. Later
        // selectors only break ties from earlier ones.
        return nullsLast(when (sorting) {
            1 -> compareBy<ConnectionResult>(
                { it.arrivalEpochSecond },
                { it.departureEpochSecond },
                { it.arrivalLocal })
            2 -> compareBy<ConnectionResult>(
                { it.duration },
                { it.departureEpochSecond },
                { it.arrivalLocal })
            3 -> compareBy<ConnectionResult>(
                { getSortPrice(it) },
                { it.departureEpochSecond },
                { it.arrivalEpochSecond })
            else -> compareBy<ConnectionResult>(
                { it.departureEpochSecond },
                { it.arrivalEpochSecond },
                { it.departureLocal })
        })
    }

    fun getFilterKey(position: Int): String {
        // position is a menu item id, and an id not in FILTER_MENU_IDS gives index -1, which
        // throws.
        return FILTER_KEYS[FILTER_MENU_IDS.indexOf(position)]
    }

    fun getFilter(prefs: SharedPreferences, index: Int): Boolean {
        val defaultFilters = getDefaultFilters(prefs)
        return prefs.getBoolean(FILTER_KEYS[index], defaultFilters[index])
    }

    fun getFilterForMenuItem(prefs: SharedPreferences, menuItemId: Int): Boolean {
        return getFilter(prefs, FILTER_MENU_IDS.indexOf(menuItemId))
    }

    /**
     * A key not in FILTER_KEYS gives index -1, which throws.
     */
    fun getFilter(prefs: SharedPreferences, key: String): Boolean {
        val defaultFilters = getDefaultFilters(prefs)
        return prefs.getBoolean(key, defaultFilters[FILTER_KEYS.indexOf(key)])
    }

    /**
     * The current value, default included, is negated, so an unset bus filter whose default is on
     * is stored as false.
     */
    fun toggleFilter(prefs: SharedPreferences, menuItemId: Int) {
        prefs.edit {
            putBoolean(getFilterKey(menuItemId), !getFilterForMenuItem(prefs, menuItemId))
        }
    }
}
