/*
 * Runs once, before the next draw, to set up the collapsing map. It removes itself from the tree
 * observer, then reads the visible threshold, the content height and the maximum map height. It
 * attaches a MapScrollListener and scrolls to a starting position. Finally it re-requests layout
 * of the root, the map container and the placeholder, and asks the fragment to check its content
 * height.
 */
package app.connection.details

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.melnykov.fab.ObservableScrollView
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

class MapLayoutPreDrawListener(private val view: View, val fragment: ConnectionDetailsFragment2) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val viewTreeObserver = view.viewTreeObserver
        if (viewTreeObserver != null) {
            viewTreeObserver.removeOnPreDrawListener(this)

            // Returning true lets the frame draw unchanged when the fragment is detached or has no
            // view.
            fragment.host ?: return true

            if (fragment.view == null) {
                return true
            }

            val threshold = fragment.requireContext().resources.getDimension(R.dimen.visible_threshold_map).toInt()
            // The first child of layoutConnections supplies the content height given to the scroll
            // listener.
            val totalHeight = fragment.requireView().findViewById<LinearLayout>(R.id.layoutConnections).getChildAt(0).height
            val maxHeight = fragment.requireContext().resources.getDimension(R.dimen.max_height_map).toInt()

            val scrollView = fragment.requireView().findViewById<ObservableScrollView>(R.id.scrollView)
            scrollView.setOnScrollChangedListener(MapScrollListener(maxHeight, totalHeight, threshold, this))

            val scrollableHeight = fragment.requireView().findViewById<LinearLayout>(R.id.layoutScrollableContainer).height

            // The start position is clamped to 0 through maxHeight minus threshold; for example,
            // scrollable 1500, scroll view 1000, max 400 and threshold 100 give a range of 500,
            // clamped to 300.
            val scrollRange = scrollableHeight - scrollView.height

            val maxScroll = maxHeight - threshold

            scrollView.scrollTo(0, scrollRange.coerceIn(0, maxScroll))

            arrayOf<View>(
                fragment.requireView(),
                fragment.requireView().findViewById(R.id.layoutMapContainer),
                fragment.requireView().findViewById(R.id.viewPlaceHolder)
            )
                .forEach { it.requestLayout() }

            fragment.checkContentHeight()

            // False cancels this frame so it is drawn again with the new layout.
            return false
        }
        return true

    }
}
