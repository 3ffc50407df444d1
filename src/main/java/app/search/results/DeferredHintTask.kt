package app.search.results

import app.search.filter.FilterItem
import de.talsavel.android.search.SearchResultsHostFragment

class DeferredHintTask(
    val item: FilterItem,
    val presenter: SearchBubblePresenter,
    fragment: SearchResultsHostFragment
) : Runnable {
    override fun run() {
        // The fragment argument is not kept; only item and presenter are used.
        presenter.updateBubble(item, false)
    }
}
