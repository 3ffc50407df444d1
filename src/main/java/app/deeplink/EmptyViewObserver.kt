/*
 * Keeps an empty-state view in step with an adapter. Every data change event, whatever its range,
 * recomputes isEmpty and passes it to setVisibility on the empty view.
 */
package app.deeplink

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.setVisibility

internal open class EmptyViewObserver(private val adapter: RecyclerView.Adapter<*>, private val emptyView: View) :
        RecyclerView.AdapterDataObserver() {
    /**
     * Subclasses may override this. By default, an adapter with an itemCount of 0 counts as empty.
     */
    open val isEmpty: Boolean
        get() = adapter.itemCount == 0

    fun updateEmptyState() {
        emptyView.setVisibility(isEmpty)
    }

    override fun onChanged() {
        updateEmptyState()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        updateEmptyState()
    }
}
