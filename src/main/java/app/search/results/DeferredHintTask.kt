/*
 * Runnable that refreshes the filter bubble for item through the controller, passing false where
 * TimedHintListener passes true.
 */
package app.search.results

import app.search.filter.FilterPresenter
import de.talsavel.android.search.SearchResultsHostFragment

class DeferredHintTask(
    val item: FilterPresenter,
    val presenter: SearchBubbleController,
    fragment: SearchResultsHostFragment
) : Runnable {
    override fun run() {
        presenter.updateBubble(item, false)
    }
}
