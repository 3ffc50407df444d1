/*
 * A boolean-preference handler that schedules a TooltipRunnable on the fragment's handler one
 * second later. This happens only while the stored flag is unset, no saved connection is shown,
 * and areAllSaved returns false.
 */
package app.connection.details

import android.content.SharedPreferences
import app.prefs.BooleanPreference
import de.talsavel.android.details.ConnectionDetailsFragment2
import java.util.concurrent.TimeUnit

class SaveTutorialPreference(
    viewStateHelper: ViewStateHelper,
    prefs: SharedPreferences,
    key: String
) : BooleanPreference<ConnectionDetailsFragment2>(prefs, key) {

    override fun handle(target: ConnectionDetailsFragment2) {
        target.handler.postDelayed(TooltipRunnable(target, this, target),
            TimeUnit.SECONDS.toMillis(1))
    }

    override fun matches(target: ConnectionDetailsFragment2): Boolean {
        // getBoolean defaults to false, so a missing key counts as unset.
        return !prefs.getBoolean(key, false) &&
            target.savedConnection == null && !with(target) { areAllSaved() }
    }
}
