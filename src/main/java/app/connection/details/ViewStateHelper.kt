/*
 * A handler chain for the details fragment, built from two preference-backed handlers: the result
 * counter stored under "cdf2_tut_empty" with limit 2, and the save tutorial flag stored under
 * "cdf2_tut_save".
 */
package app.connection.details

import android.content.SharedPreferences
import app.prefs.Handler2
import app.prefs.HandlerChain
import de.talsavel.android.details.ConnectionDetailsFragment2

class ViewStateHelper(private val prefs: SharedPreferences) :
    HandlerChain<ConnectionDetailsFragment2>() {

    override fun getHandlers(): List<Handler2<ConnectionDetailsFragment2>> = listOf(
        ResultSubscriber(this, prefs, "cdf2_tut_empty", 2),
        SaveTutorialPreference(this, prefs, "cdf2_tut_save")
    )
}
