package app.search.results

import com.nineoldandroids.animation.AnimatorListenerAdapter
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.view.DisableSwipeViewPager

/**
 * Declares no members of its own and only keeps the fragment and pager.
 */
class ResultsPagerAdapter(val fragment: SearchResultsHostFragment, val pager: DisableSwipeViewPager) : AnimatorListenerAdapter() {
}
