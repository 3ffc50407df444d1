package app.newsearch

import android.view.View
import de.talsavel.android.newsearch.NewSearchTransportTypeLayout
import de.talsavel.android.search.view.TransportTypeToggleView

class TransportTypeClickListener(private val toggleView: TransportTypeToggleView, private val typeIndex: Int, private val layout: NewSearchTransportTypeLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        // The layout hands out copies, so the flag is flipped on one and written back. It is
        // flipped before the check so the all-deselected test sees the new state; the layout and
        // the view change only if the flip stands.
        val state = layout.state
        state[typeIndex] = !state[typeIndex]
        if (state.all { !it }) {
            // At least one transport type has to stay selected, so the toggle is undone.
            state[typeIndex] = !state[typeIndex]
        } else {
            layout.state = state
            toggleView.setState(state[typeIndex])
        }
    }
}
