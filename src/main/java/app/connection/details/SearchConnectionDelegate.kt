/*
 * The delegate for a connection reached from search results. It uses the shared details layout.
 * Removal always goes directly through SavedConnectionRemover. Opening clears the results host's
 * child back stack and hands the fragment's searchArgs to the results pager. The menu hides the
 * share-alternative and repeat-search items.
 */
package app.connection.details

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import app.util.popAllBackStack
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

class SearchConnectionDelegate(private val fragment: ConnectionDetailsFragment2) : ConnectionDetailsDelegate {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_connection_details2, container, /* attachToRoot = */ false)
    }

    override fun removeConnection() {
        SavedConnectionRemover.remove(fragment)
    }

    override fun openConnection() {
        val parent = fragment.parentFragment
        // If the parent is not a SearchResultsHostFragment, the safe cast gives null and
        // openConnection does nothing.
        val host = parent as? SearchResultsHostFragment
        host?.childFragmentManager?.popAllBackStack()
        // The event is delivered only when a pager fragment is returned, and only after the pop
        // above.
        host?.ensureResultsPagerFragment()?.let { container ->
            val searchArgs = fragment.searchArgs
            container.onConnectionClick(ConnectionClickEvent(null, searchArgs, null))
        }
    }

    override fun updateMenu(menu: Menu?) {
        menu?.findItem(R.id.menu_share_connection_alternative)?.isVisible = false
        menu?.findItem(R.id.menu_repeat_search)?.isVisible = false
    }
}
