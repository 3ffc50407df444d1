/*
 * Base for chain handlers that keep an integer count under one preference key.
 */
package app.prefs

import android.content.SharedPreferences

abstract class CounterPreference<T : Any>(
    @JvmField protected val prefs: SharedPreferences,
    @JvmField protected val key: String,
    @JvmField protected val defaultValue: Int
) : Handler2<T> {

    open fun getKey(): String {
        return key
    }

    fun read(preferences: SharedPreferences): Int {
        return preferences.getInt(key, 0)
    }

    open fun increment() {
        val editor = prefs.edit()
        // Reads the current count, or 0 if the key is absent, and writes it back plus one, so 2
        // becomes 3.
        editor.putInt(key, prefs.getInt(getKey(), 0) + 1)
        editor.apply()
    }
}
