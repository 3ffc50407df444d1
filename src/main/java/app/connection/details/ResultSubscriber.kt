/*
 * A counter preference for the details fragment. It matches while the count read from prefs is
 * below defaultValue and no saved connection is shown, and each handle call increments the count.
 */
package app.connection.details

import android.content.SharedPreferences
import app.prefs.CounterPreference
import de.talsavel.android.details.ConnectionDetailsFragment2

class ResultSubscriber(
    viewStateHelper: ViewStateHelper, prefs: SharedPreferences, key: String, limit: Int
) : CounterPreference<ConnectionDetailsFragment2>(prefs, key, limit) {

    override fun handle(target: ConnectionDetailsFragment2) {
        increment()
    }

    override fun matches(target: ConnectionDetailsFragment2): Boolean {
        return read(prefs) < defaultValue && target.savedConnection == null
    }
}
