package app.search.results

import android.view.View
import androidx.core.view.children
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseFragment
import app.time.valueFor
import app.util.flashPressedState
import app.util.hasFlag
import de.talsavel.android.model.events.PromotePseudoItemClickedEvent
import de.talsavel.android.search.SearchResultsFragment
import de.talsavel.android.search.view.SearchResultItemLayout
import de.raumobil.android.talsavel.R

/**
 * Runs after a promoted pseudo-item is tapped. It flashes the filter controls, brings the promoted
 * connection into view and flashes headers of its transport type.
 */
class ScrollToConnectionTask(
    private val screen: BaseFragment,
    private val fragment: SearchResultsFragment,
    private val event: PromotePseudoItemClickedEvent,
    private val results: ConnectionResultsOwner
) : Runnable {

    override fun run() {
        // If the screen's view is gone, there is nothing to flash or scroll.
        if (screen.view == null) return

        // flash the filter menu item
        fragment
            .activity
            ?.findViewById<View>(R.id.menu_filter)
            ?.flashPressedState()

        // flash appropriate transport button
        fragment
            .activity
            ?.findViewById<View>(R.id.layoutTransportFilter)
            ?.let { transportView ->
                val settingsKey = FilterSortPrefs.FILTER_KEYS.indexOf(event.transportKey)
                // FILTER_KEYS and FILTER_MENU_IDS are parallel, so one index gives both the key
                // and its button id.
                transportView
                    .findViewById<View>(FilterSortPrefs.FILTER_MENU_IDS[settingsKey])
                    ?.flashPressedState()
            }

        // get a reference to connection to scroll to
        val pseudoItem = event.pseudoItem
        val connection = pseudoItem
            .connectionResult
            ?: return

        // locate connection in list
        var position = results.indexOf(connection)
        if (position < 0) {
            // connection not in list means no action needed
            return
        }

        // flashes all headers matching the event.transportKey
        val flashHeaders = {
            fragment
                .requireView()
                .findViewById<RecyclerView>(R.id.recyclerView)
                .children
                .filter {
                    (it as? SearchResultItemLayout)
                        ?.connectionType
                        ?.let { type -> hasFlag(type, FilterSortPrefs.valueFor(event.transportKey)) }
                        ?: false
                }
                .forEach {
                    // Only children currently laid out are checked, so headers off-screen do not
                    // flash.
                    it.flashPressedState()
                }
        }

        // get layout manager
        val layoutManager = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()

        when {
            // Up to 3 items past the first visible one counts as on screen. With firstVisible 10,
            // position 13 only flashes, while position 14 scrolls to 17.
            position > firstVisible + 3 -> {
                // large move: target 3 items past position...
                position += 3
                if (position > results.lastIndex) {
                    // ... but only up to end-of-list
                    position = results.lastIndex
                }
            }

            position >= firstVisible -> {
                // position is on screen
                flashHeaders()
                // break out -- nothing to do
                return
            }

            else -> {
                // position is above top-of-screen -- scroll to position itself
            }
        }

        // jump to position
        fragment
            .requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .scrollToPosition(position)

        // ensure flash happens after jump is complete
        fragment
            .requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .doOnNextLayout { flashHeaders() }

    }
}
