/*
 * Tutorial trigger that demonstrates the menu item with viewId once, tracked by a boolean
 * preference. After the first results page completes, HintStopScheduler posts a TutorialShowEvent
 * 500 ms later. It applies only with an options menu present, the sheet collapsed and the
 * preference unset. apply flashes the item's view and schedules MenuActionTask 1500 ms later.
 */
package app.search.results

import android.content.SharedPreferences
import android.view.View
import app.prefs.BooleanPreference
import app.util.flashPressedState
import de.talsavel.android.search.SearchResultsHostFragment
import java.util.concurrent.TimeUnit

class SearchViewHintController(
    val host: SearchResultsHost, val viewId: Int, label: String,
    preferences: SharedPreferences,
    key: String
) : BooleanPreference<SearchResultsHostFragment>(preferences, key), TutorialTrigger {

    override fun handle(target: SearchResultsHostFragment) {
        target.getPageForDayOffset(0).completable
            .subscribe(HintStopScheduler(this), IgnoreErrorConsumer)
    }

    override fun matches(target: SearchResultsHostFragment): Boolean {
        return target.getOptionsMenu() != null && !target.isSheetExpanded()
                && !prefs.getBoolean(key, false)
    }

    override fun tryApply(fragment: SearchResultsHostFragment) {
        super.tryApply(fragment)
    }

    override fun apply(fragment: SearchResultsHostFragment) {
        // The view is found through the activity; if either is missing, nothing is scheduled and
        // no flag is set.
        fragment.activity?.findViewById<View>(viewId)?.let {
            it.flashPressedState()
            fragment.handler.postDelayed(
                MenuActionTask(fragment, this, fragment), TimeUnit.MILLISECONDS.toMillis(1500L)
            )
        }
    }

    override fun shouldApply(fragment: SearchResultsHostFragment): Boolean {
        return fragment.getOptionsMenu() != null && !fragment.isSheetExpanded()
                && !prefs.getBoolean(key, false)
    }
}
