package app.search.results

import android.content.SharedPreferences
import android.view.animation.AccelerateDecelerateInterpolator
import app.prefs.BooleanPreference
import app.deeplink.FakeDragProperty
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.view.DisableSwipeViewPager
import de.raumobil.android.talsavel.R
import java.util.ArrayList

class ResultsPagerHint(internal val host: SearchResultsHost,
                       prefs: SharedPreferences,
                       key: String)
    : BooleanPreference(prefs, key), Applicable {


    override fun onSearchStart(target: SearchResultsHostFragment) {
        // Also starts the search for the day-offset-1 page.
        target.getPageForDayOffset(1).startSearch()
        // Show the hint once the first page has finished searching.
        target.getPageForDayOffset(0).searchFinishedCompletable.subscribe(DelayedPostAction(this), IgnoreErrorConsumer)
    }


    override fun shouldShowHint(target: SearchResultsHostFragment): Boolean {
        // Shows only while the sheet is collapsed and the key is unset or false.
        return !target.isSheetExpanded() && !prefs.getBoolean(key, false)
    }

    override fun tryApply(target: SearchResultsHostFragment) = applyIfNeeded(target)

    override fun apply(target: SearchResultsHostFragment) {
        target.view?.findViewById<DisableSwipeViewPager>(R.id.pagerResults)?.let { pager ->
            if (target.isVisible) {
                // Touch stays off while the fake drag runs.
                pager.setAllowTouch(false)
                pager.a()
                // Animate a fake drag of the pager as a swipe hint.
                val offset = l.c.a.m_2.a(target.requireActivity(), -128f).toFloat()
                val effect = d.g.a.j_2(pager, FakeDragProperty())
                effect.a(floatArrayOf(0f, offset))
                effect.b(500L)
                effect.w = AccelerateDecelerateInterpolator()

                val listener = ResultsPagerAdapter(target, pager)
                // The listener list is created on first use before adding.
                if (effect.a == null) {
                    effect.a = ArrayList()
                }
                effect.a.add(listener)
                effect.a(false)

                // keep a reference to the running animation
                target.pendingRequest = effect
            }
        }

        // Called even when no pager was found or the fragment is not visible.
        setTrue()
    }

    /**
     * Applies under the same conditions as shouldShowHint.
     */
    override fun shouldApply(target: SearchResultsHostFragment) = shouldShowHint(target)
}
