/*
 * Asks the host fragment to refresh the page at each newly selected pager position.
 */
package app.search.results

import app.analytics.animation.EmptyPageChangeListener
import de.talsavel.android.search.SearchResultsHostFragment

class PageSelectedListener(val fragment: SearchResultsHostFragment) : EmptyPageChangeListener() {
    override fun onPageSelected(position: Int) {
        SearchResultsHostFragment.refreshPage(fragment, position)
    }
}
