package app.connection.details

import android.content.SharedPreferences
import app.core.MainNavigator
import app.prefs.BooleanPreference
import de.talsavel.android.details.ConnectionDetailsFragment2
import com.mikepenz.materialdrawer.Drawer
import java.util.concurrent.TimeUnit

/**
 * Zeigt dem Benutzer die Schublade an, sodass er dort die Merken-Option im Menu sehen kann.
 */
class SaveMenuTutorial(preferences: SharedPreferences) :
    BooleanPreference<ConnectionDetailsFragment2>(preferences, "cdf2_tut_show_save_menu") {

    /**
     * Shown only while the flag under key is unset and no saved connection is displayed.
     */
    override fun matches(fragment: ConnectionDetailsFragment2): Boolean {
        return !prefs.getBoolean(key, false) && fragment.savedConnection == null
    }

    /**
     * The highlight is posted after 300 ms even when the drawer condition below is false;
     * MILLISECONDS.toMillis leaves the value unchanged.
     */
    override fun handle(fragment: ConnectionDetailsFragment2) {
        // Outside a MainNavigator host the tutorial is skipped.
        val host = fragment.activity as? MainNavigator ?: return
        val navigator: Drawer = host.drawerHolder
        navigator.openDrawer()
        // Schublade öffnen und danach den Menüpunkt aufblinken lassen
        fragment.handler.postDelayed(DrawerItemHighlighter(this, navigator), TimeUnit.MILLISECONDS.toMillis(300))
    }
}
