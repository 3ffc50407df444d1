/*
 * Tutorial trigger that demonstrates the filter bottom sheet once, tracked by a boolean
 * preference. After the first results page completes, SheetStopScheduler posts a TutorialShowEvent
 * 500 ms later. It applies only when a bottom sheet behavior exists, the sheet is collapsed and
 * the preference is unset. apply flashes the filter header, schedules ExpandBottomSheetRunnable
 * and records the flag.
 */
package app.search.results

import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import app.prefs.BooleanPreference
import app.util.flashPressedState
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R
import java.util.concurrent.TimeUnit

class SearchSheetHintController(
    val host: SearchResultsHost,
    preferences: SharedPreferences,
    key: String
) : BooleanPreference<SearchResultsHostFragment>(preferences, key), TutorialTrigger {

    override fun handle(target: SearchResultsHostFragment) {
        target.getPageForDayOffset(0).completable
            .subscribe(SheetStopScheduler(this), IgnoreErrorConsumer)
    }

    override fun matches(target: SearchResultsHostFragment): Boolean {
        return target.getBottomSheetBehavior() != null && !target.isSheetExpanded()
                && !prefs.getBoolean(key, false)
    }

    override fun tryApply(fragment: SearchResultsHostFragment) {
        super.tryApply(fragment)
    }

    override fun apply(fragment: SearchResultsHostFragment) {
        // Without a view, nothing is flashed or expanded, yet setFlag below still runs.
        if (fragment.view != null) {
            fragment.requireView().findViewById<FrameLayout>(R.id.parentBottomSheet)
                .findViewById<View>(R.id.textViewFilterHeader).apply {
                    flashPressedState()
                    // The header flashes first, and expansion follows 1500 ms later, only if a
                    // behavior exists at this moment.
                    fragment.getBottomSheetBehavior()?.let { behaviour ->
                        fragment.handler.postDelayed(
                            ExpandBottomSheetRunnable(fragment, behaviour),
                            TimeUnit.MILLISECONDS.toMillis(1500L)
                        )
                    }
                }
        }
        setFlag()
    }

    override fun shouldApply(fragment: SearchResultsHostFragment): Boolean {
        return fragment.getBottomSheetBehavior() != null && !fragment.isSheetExpanded()
                && !prefs.getBoolean(key, false)
    }
}
