/*
 * Schedules an app restart one second after a watched preference changes.
 */
package app.core

import android.os.Handler
import android.preference.Preference
import de.talsavel.android.PreferenceActivity
import java.util.concurrent.TimeUnit

class PreferenceRestartListener(val activity: PreferenceActivity) : Preference.OnPreferenceChangeListener {

  override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
    // A Handler made with no arguments posts to the looper of the thread that calls this listener.
    val Handler = Handler()
    Handler.postDelayed(RestartAppRunnable(this), TimeUnit.SECONDS.toMillis(1))
    // Returning true lets the new value be saved before the delayed restart runs.
    return true
  }
}
