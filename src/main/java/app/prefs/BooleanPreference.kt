/*
 * Base for chain handlers backed by one boolean preference key; setFlag stores true asynchronously
 * through apply.
 */
package app.prefs

import android.content.SharedPreferences

abstract class BooleanPreference<T : Any>(
    @JvmField protected val prefs: SharedPreferences,
    @JvmField protected val key: String
) : Handler2<T> {

    open fun setFlag() {
        val editor = prefs.edit()
        editor.putBoolean(key, true)
        editor.apply()
    }

    open fun        getKey(): String {
        return key
    }
}
