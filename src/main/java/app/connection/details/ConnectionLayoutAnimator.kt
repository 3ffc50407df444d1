/*
 * Collapses every displayed connection layout: each one's date arrow is reset and its company
 * details are closed. On API 19 and later the change runs as an AutoTransition on the fragment's
 * root view. While that transition plays, the expandable items are not clickable, and the
 * transition's end listener makes them clickable again.
 */
package app.connection.details

import android.os.Build
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.ViewGroup
import app.core.BaseFragment
import app.deeplink.TransitionCallbacks
import de.talsavel.android.details.ConnectionDetailsFragment2

class ConnectionLayoutAnimator(private val host: BaseFragment, private val fragment: ConnectionDetailsFragment2) : Runnable {
    override fun run() {
        // The whole run is skipped once the host no longer has a view.
        if (host.view != null) {
            // A snapshot list, so the end callback later touches exactly the layouts that were
            // disabled here.
            val connectionLayouts = with(fragment) { displayedConnectionsLayouts.toList() }
            if (Build.VERSION.SDK_INT >= 19) {
                val viewCategory = fragment.view as ViewGroup
                val transition = AutoTransition().apply {
                    addListener(
                        TransitionCallbacks(
                            onEnd = {
                                for (connectionLayout in connectionLayouts) connectionLayout.setExpandableItemsClickable(true)
                            }
                        )
                    )
                }
                // This must come before the layout changes below so that they are captured and
                // animated.
                TransitionManager.beginDelayedTransition(viewCategory, transition)
            }
            for (connectionLayout in connectionLayouts) {
                // Items are only disabled when a transition exists to re-enable them; below API 19
                // they stay clickable.
                if (Build.VERSION.SDK_INT >= 19) {
                    connectionLayout.setExpandableItemsClickable(false)
                }
                connectionLayout.animateDateArrow(false)
                connectionLayout.toggleCompanyDetails(false)
            }
        }
    }
}
