/*
 * Runs a swipe hint on the results pager, gated by the boolean preference read in matches. handle
 * finishes the next day's page, then waits for day 0's page to complete. After that,
 * DelayedPostAction waits 500 ms on the host's handler and SearchResultPoster posts a
 * TutorialShowEvent for this hint on the host's bus. apply runs a fake-drag animation on the pager
 * and then calls setFlag.
 */
package app.search.results

import android.content.SharedPreferences
import android.view.animation.AccelerateDecelerateInterpolator
import app.prefs.BooleanPreference
import app.deeplink.FakeDragProperty
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.view.DisableSwipeViewPager
import de.raumobil.android.talsavel.R
import com.nineoldandroids.animation.ObjectAnimator
import org.jetbrains.anko.dip

class ResultsPagerHint(internal val host: SearchResultsHost,
                       prefs: SharedPreferences,
                       key: String)
    : BooleanPreference<SearchResultsHostFragment>(prefs, key), TutorialTrigger {


    override fun handle(target: SearchResultsHostFragment) {
        target.getPageForDayOffset(1).finish()
        // Show the hint once the first page has finished searching.
        target.getPageForDayOffset(0).completable.subscribe(DelayedPostAction(this), IgnoreErrorConsumer)
    }


    override fun matches(target: SearchResultsHostFragment): Boolean {
        // Matches only while the sheet is collapsed and the flag stored under key is false; a
        // missing key counts as false.
        return !target.isSheetExpanded() && !prefs.getBoolean(key, false)
    }

    override fun tryApply(target: SearchResultsHostFragment) = super.tryApply(target)

    override fun apply(target: SearchResultsHostFragment) {
        // Nothing is animated if the view or pager is missing or the fragment isn't visible, yet
        // setFlag at the end still runs.
        target.view?.findViewById<DisableSwipeViewPager>(R.id.pagerResults)?.let { pager ->
            if (target.isVisible) {
                pager.setAllowTouch(false)
                pager.beginFakeDrag()
                // Animate a fake drag of the pager as a swipe hint.
                val offset = target.requireActivity().dip(-128f).toFloat()
                val effect = ObjectAnimator.ofFloat(pager, FakeDragProperty(), 0f, offset)
                effect.setDuration(500L)
                effect.setInterpolator(AccelerateDecelerateInterpolator())

                val listener = ResultsPagerAdapter(target, pager)
                effect.addListener(listener)
                effect.start()

                // keep a reference to the running animation
                SearchResultsHostFragment.setPendingRequest(target, effect)
            }
        }

        setFlag()
    }

    /**
     * Applies under the same conditions as matches.
     */
    override fun shouldApply(target: SearchResultsHostFragment) = matches(target)
}
