package app.search.results

import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.AnimatorListenerAdapter
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.view.DisableSwipeViewPager

/**
 * Ends the swipe hint's fake drag and gives touch back to the pager once the hint's animation ends or is cancelled.
 */
class ResultsPagerAdapter(val fragment: SearchResultsHostFragment, val pager: DisableSwipeViewPager) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        if (pager.isFakeDragging) pager.endFakeDrag()
        pager.setAllowTouch(true)
        SearchResultsHostFragment.setPendingRequest(fragment, null)
    }
}
