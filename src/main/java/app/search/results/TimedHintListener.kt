/*
 * One-shot bottom-sheet listener. The first time the filter sheet reports STATE_EXPANDED, it
 * unregisters itself, updates the bubble for target with true, and posts callback on the host
 * handler after 10 seconds.
 */
package app.search.results

import app.search.filter.FilterBottomSheetCallback
import app.search.filter.FilterPresenter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.talsavel.android.search.SearchResultsHostFragment

class TimedHintListener(
    val target: FilterPresenter,
    val source: FilterBottomSheetCallback,
    val callback: Runnable,
    val presenter: SearchBubbleController,
    fragment: SearchResultsHostFragment
) : FilterBottomSheetCallback.Listener {
    override fun onStatusChanged(status: Int) {
        if (status == BottomSheetBehavior.STATE_EXPANDED) {
            // Unregistering first keeps later expanded states from posting callback again.
            source.removeListener(this)
            presenter.updateBubble(target, true)
            presenter.host.handler.postDelayed(callback, 10000L)
        }
    }
}
