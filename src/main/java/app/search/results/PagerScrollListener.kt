/*
 * Ties the fragment's scroll runnable to the pager's swipe state. When a drag starts, pending
 * posts of that runnable are removed from the pager's handler. When the pager starts settling, the
 * runnable is posted to run 500 ms later. The view argument is accepted but not used by these
 * calls.
 */
package app.search.results

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.analytics.animation.EmptyPageChangeListener
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.view.DisableSwipeViewPager

class PagerScrollListener(val pager: DisableSwipeViewPager, val fragment: SearchResultsHostFragment, view: View) :
    EmptyPageChangeListener() {
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_DRAGGING -> pager.handler.removeCallbacks(SearchResultsHostFragment.getScrollRunnable(fragment))
            ViewPager.SCROLL_STATE_SETTLING -> pager.handler.postDelayed(SearchResultsHostFragment.getScrollRunnable(fragment), 500)
        }
    }
}
