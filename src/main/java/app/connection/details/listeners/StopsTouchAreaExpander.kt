package app.connection.details.listeners

import android.view.ViewGroup
import android.widget.TextView
import de.talsavel.android.details.view.ConnectionStopsLayout
import de.talsavel.android.model.connection.ConnectionResult
import app.deeplink.ExpandedTouchDelegate
import app.deeplink.MultiTouchDelegate
import app.util.dpToPx

class StopsTouchAreaExpander(
        private val textView: TextView,
        layout: ConnectionStopsLayout,
        private val container: ViewGroup,
        result: ConnectionResult
) : Runnable {

    override fun run() {
        // The 16dp tap margin around the text view makes the enlarged bounds.
        val tap = 16
        val viewBounds = dpToPx(textView.context, tap.toFloat())

        // Reuse the container's multi-touch delegate or install a new one
        val touchDelegate = container.touchDelegate as? MultiTouchDelegate
                ?: MultiTouchDelegate(emptyList(), container).also { container.touchDelegate = it }
        val expandedDelegate = ExpandedTouchDelegate(textView, viewBounds)
        // Keyed by the delegate's view, so running this again replaces the earlier entry rather
        // than stacking another.
        touchDelegate.delegatesByView[expandedDelegate.delegateView] = expandedDelegate
    }
}
