/*
 * Calls onIdle once, when the watched list first settles to idle, and removes itself before the
 * call so later idle states don't repeat it.
 */
package app.search.results

import androidx.recyclerview.widget.RecyclerView

class ScrollIdleListener(
    private val recyclerView: RecyclerView,
    private val onIdle: () -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.recyclerView.removeOnScrollListener(this)
            onIdle.invoke()
        }
    }
}
