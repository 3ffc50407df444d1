/*
 * Tutorial trigger that shows a filter bubble hint once, tracked by a boolean preference. handle
 * waits for the day-offset-0 results page to complete, then SearchStopScheduler posts a
 * TutorialShowEvent. matches and shouldApply both require a collapsed sheet and an unset
 * preference. apply either hooks into the bottom sheet callback or shows the bubble directly and
 * schedules a DeferredHintTask. The presenter callback undoes both and records the flag.
 */
package app.search.results

import android.content.SharedPreferences
import android.widget.FrameLayout
import app.prefs.BooleanPreference
import app.search.filter.FilterBottomSheetCallback
import app.search.filter.FilterPresenter
import app.util.setVisibility
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.view.WrapWidthTextView
import de.raumobil.android.talsavel.R

class SearchBubbleController(
        val host: SearchResultsHost,
        preferences: SharedPreferences,
        key: String
) : BooleanPreference<SearchResultsHostFragment>(preferences, key), TutorialTrigger {

    override fun handle(target: SearchResultsHostFragment) {
        // Errors are handed to IgnoreErrorConsumer, so a failed page load does not schedule the
        // hint.
        target.getPageForDayOffset(0).completable
                .subscribe(SearchStopScheduler(this), IgnoreErrorConsumer)
    }

    override fun matches(target: SearchResultsHostFragment): Boolean {
        return !target.isSheetExpanded() && !prefs.getBoolean(key, false)
    }

    override fun tryApply(fragment: SearchResultsHostFragment) {
        super.tryApply(fragment)
    }

    override fun apply(fragment: SearchResultsHostFragment) {
        // Only a FilterPresenter can carry the bubble; any other presenter skips the hint.
        val presenter = fragment.ensureResultsPagerFragment().lastSearches.presenter as? FilterPresenter
        if (presenter != null) {
            val hintTask = DeferredHintTask(presenter, this, fragment)
            // The sheet callback is read from a view tag. Without it, the bubble shows at once and
            // hintTask runs after 10000 ms.
            val callback = fragment.view?.findViewById<FrameLayout>(R.id.parentBottomSheet)
                    ?.getTag(R.id.callback) as? FilterBottomSheetCallback
            if (callback != null) {
                callback.listeners.add(TimedHintListener(presenter, callback, hintTask, this, fragment))
            } else {
                updateBubble(presenter, true)
                host.handler.postDelayed(hintTask, 10000L)
            }
            // On either path, this callback cancels the pending hintTask, hides the bubble, calls
            // setFlag and clears itself, so it runs at most once.
            presenter.setCallback {
                host.handler.removeCallbacks(hintTask)
                updateBubble(presenter, false)
                setFlag()
                presenter.setCallback(null)
            }
        }
    }

    override fun shouldApply(fragment: SearchResultsHostFragment): Boolean {
        return !fragment.isSheetExpanded() && !prefs.getBoolean(key, false)
    }

    /**
     * Toggles visibility of the bubble text view inside the presenter's layout.
     */
    fun updateBubble(presenter: FilterPresenter, show: Boolean) {
        presenter.getState()
        val view = presenter.layout.findViewById<WrapWidthTextView>(R.id.textViewBubble)
        view.setVisibility(show)
    }
}
