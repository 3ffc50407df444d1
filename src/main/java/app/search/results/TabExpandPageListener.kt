/*
 * Re-expands the tabs app bar whenever the pager lands on a page other than the last one recorded.
 * lastPage is an IntRef handed in by the creator, so anyone holding that ref sees the update. The
 * app bar is only touched when tabsContainer is an AppBarLayout.
 */
package app.search.results

import android.view.View
import app.analytics.animation.EmptyPageChangeListener
import com.google.android.material.appbar.AppBarLayout
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.view.DisableSwipeViewPager
import de.raumobil.android.talsavel.R
import kotlin.jvm.internal.Ref

class TabExpandPageListener(
    val pager: DisableSwipeViewPager,
    val lastPage: Ref.IntRef,
    fragment: SearchResultsHostFragment,
    val view: View
) :
    EmptyPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // The stored value is pager.currentItem rather than position, so the next comparison uses
        // whatever the pager reports as current.
        if (position != lastPage.element) {
            // expand tab layout when pager selection changes
            lastPage.element = pager.currentItem
            (view.findViewById<View>(R.id.tabsContainer) as? AppBarLayout)?.setExpanded(true)
        }
    }
}
