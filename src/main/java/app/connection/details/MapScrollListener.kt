/*
 * Shifts the map container upward while the page scrolls, by a fraction of the scroll distance, so
 * the map moves more slowly than the content.
 */
package app.connection.details

import android.widget.FrameLayout
import android.widget.ScrollView
import com.melnykov.fab.ObservableScrollView
import de.raumobil.android.talsavel.R

class MapScrollListener(
    private val maxHeight: Int,
    private val contentHeight: Int,
    threshold: Int,
    private val listener: MapLayoutPreDrawListener
) : ObservableScrollView.OnScrollChangedListener {

    override fun onScrollChanged(scrollView: ScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {
        if (scrollView == null) {
            return
        }

        val scrollY = scrollView.scrollY
        val max = maxHeight + contentHeight
        // Integer math: scrollY 500, maxHeight 400 and contentHeight 600 give 500 × 400 / 1000 =
        // 200, so the map moves up 200 px, less than the 500 scrolled.
        val offset = scrollY * maxHeight / max

        val content = listener.fragment.view?.findViewById<FrameLayout>(R.id.layoutMapContainer)
        content?.translationY = -offset.toFloat()
    }

}
