/*
 * Raises the sorting header's elevation as the extended filter scrolls, one pixel per scrolled
 * pixel, up to maxOffset.
 */
package app.search.filter

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import de.talsavel.android.search.view.SearchSortingLayout

import kotlin.math.min

class SortingHeaderScrollListener(private val sortingLayout: SearchSortingLayout, private val maxOffset: Float) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
        // At scrollY 0 the header is flat; beyond maxOffset it stays at maxOffset.
        ViewCompat.setElevation(sortingLayout, min(scrollY.toFloat(), maxOffset))
    }
}
