package app.connection.details

import android.content.SharedPreferences
import app.core.MainNavigator
import app.prefs.BooleanPreference
import de.talsavel.android.details.ConnectionDetailsFragment2
import d.f.c.k_2
import java.util.concurrent.TimeUnit

/**
 * Zeigt dem Benutzer die Schublade an, sodass er dort die Merken-Option im Menu sehen kann.
 */
class SaveMenuTutorial(preferences: SharedPreferences) :
    BooleanPreference<ConnectionDetailsFragment2>(preferences, "cdf2_tut_show_save_menu") {

    /**
     * Shown only while the flag under key is unset and no saved connection is displayed.
     */
    override fun shouldShow(fragment: ConnectionDetailsFragment2): Boolean {
        return !prefs.getBoolean(key, false) && fragment.savedConnection2 == null
    }

    /**
     * The highlight is posted after 300 ms even when the drawer condition below is false;
     * MILLISECONDS.toMillis leaves the value unchanged.
     */
    override fun show(fragment: ConnectionDetailsFragment2) {
        // Outside a MainNavigator host the tutorial is skipped.
        val host = fragment.activity as? MainNavigator ?: return
        val navigator: k_2 = host.navigationHost
        val drawerViews = navigator.a
        val drawerLayout = drawerViews.q
        if (drawerLayout != null && drawerViews.r != null) {
            drawerLayout.h(drawerViews.x)
        }
        // Schublade öffnen und danach den Menüpunkt aufblinken lassen
        fragment.handler.postDelayed(DrawerItemHighlighter(this, navigator), TimeUnit.MILLISECONDS.toMillis(300))
    }
}
