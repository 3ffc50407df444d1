/*
 * Accepts every preference change and schedules AppRestarter one second later.
 */
package app.core

import android.os.Handler
import android.preference.Preference
import de.talsavel.android.PreferenceActivity
import java.util.concurrent.TimeUnit

class RestartOnChangeListener(val activity: PreferenceActivity) : Preference.OnPreferenceChangeListener {

  public override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
    // Handler() binds to the calling thread's Looper, so the restart runs on that thread.
    Handler().postDelayed(AppRestarter(this), TimeUnit.SECONDS.toMillis(1))
    // Returning true lets the new value be saved before the delayed restart runs.
    return true
  }
}
