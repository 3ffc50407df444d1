/*
 * Wraps lookups of Android system services and default SharedPreferences, and Handler creation,
 * behind instance methods that each use the Context passed in.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.os.Handler
import android.preference.PreferenceManager
import android.view.inputmethod.InputMethodManager
import org.jetbrains.anko.inputMethodManager

class SystemServiceProvider(@JvmField val appContext: Context) {

    fun getInputMethodManager(c: Context): InputMethodManager = c.inputMethodManager

    fun getLocationManager(c: Context) =
            c.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun getDefaultPreferences(c: Context): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(c)

    /**
     * The no-argument Handler binds to the calling thread's Looper and throws if that thread has
     * none.
     */
    fun createHandler() = Handler()
}
