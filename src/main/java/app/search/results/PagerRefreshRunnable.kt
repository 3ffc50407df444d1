/*
 * A posted task that, while the fragment still has a view, takes the page at the pager's current
 * item. It attaches the fragment's filter view-model to that page as tracker and then calls finish
 * on it.
 */
package app.search.results

import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.view.DisableSwipeViewPager
import de.raumobil.android.talsavel.R

class PagerRefreshRunnable(val fragment: SearchResultsHostFragment) : Runnable {
    override fun run() {
        if (fragment.view != null) {
            val pager = fragment.view?.findViewById<DisableSwipeViewPager>(R.id.pagerResults)
            if (pager != null) {
                val page = SearchResultsHostFragment.getPageAt(fragment, pager.currentItem)
                // The tracker is attached before finish is called.
                page.attachTracker(fragment.filterViewModel)
                page.finish()
            }
        }
    }
}
