package app.newsearch

import android.view.View
import de.talsavel.android.newsearch.NewSearchTransportTypeLayout
import de.talsavel.android.search.view.TransportTypeToggleView

class TransportTypeClickListener(private val toggleView: TransportTypeToggleView, private val typeIndex: Int, private val layout: NewSearchTransportTypeLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flag is flipped before the check so the all-deselected test sees the new state; the
        // view changes only if the flip stands.
        layout.state[typeIndex] = !layout.state[typeIndex]
        if (layout.state.all { !it }) {
            // At least one transport type has to stay selected, so the toggle is undone.
            layout.state[typeIndex] = !layout.state[typeIndex]
        } else {
            toggleView.setState(layout.state[typeIndex])
        }
    }
}
