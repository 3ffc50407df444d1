/*
 * The delegate for a connection opened from the saved list. It inflates the same details layout as
 * the search variant. Removal is either posted on the bus or done directly, depending on a
 * resource flag. Opening returns to the saved-connections screen, and the menu shows the
 * share-alternative and repeat-search items.
 */
package app.connection.details

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import app.util.popActivityBackStack
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.SavedConnectionClickEvent
import de.talsavel.android.model.events.SavedConnectionRemoveRequestEvent
import de.talsavel.android.saved.SavedConnectionsActivity
import de.raumobil.android.talsavel.R

class SavedConnectionDelegate(private val fragment: ConnectionDetailsFragment2) : ConnectionDetailsDelegate {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_connection_details2, container, /* attachToRoot = */ false)
    }

    override fun removeConnection() {
        val context = fragment.requireContext()
        // With tablet10Land resources the removal goes out as an event on the bus; otherwise it
        // happens directly.
        val pro2 = context.resources.getBoolean(R.bool.tablet10Land)
        if (pro2) {
            // savedConnection must be non-null here, or the !! throws NullPointerException.
            fragment.bus.post(SavedConnectionRemoveRequestEvent(fragment.savedConnection!!))
        } else {
            SavedConnectionRemover.remove(fragment)
        }
    }

    override fun openConnection() {
        // Throws ClassCastException when the fragment is hosted by any other activity.
        val activity = fragment.activity as SavedConnectionsActivity
        // The back stack is popped before the click event is delivered, so the event reaches the
        // activity after the details screen is gone.
        activity.popActivityBackStack()
        activity.onConnectionClick(SavedConnectionClickEvent(null, null))
    }

    override fun updateMenu(menu: Menu?) {
        menu?.findItem(R.id.menu_share_connection_alternative)?.isVisible = true
        menu?.findItem(R.id.menu_repeat_search)?.isVisible = true
    }
}
