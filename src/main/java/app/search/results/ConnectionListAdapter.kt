/*
 * Passes sorted-list change callbacks to a RecyclerView adapter as range notifications and, after
 * each insertion, repositions the list on the first connection that is not in the past. The owner
 * must assign the adapter and layoutManager fields; while either is null, its part of the work is
 * skipped. The comparator goes to the SortedListCallback base class, which orders the items.
 */
package app.search.results

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.animation.SortedListCallback
import app.core.AppComponent
import de.talsavel.android.MyApplication
import org.jetbrains.anko.dip

class ConnectionListAdapter<T>(
    val list: ConnectionResultsOwner,
    comparator: Comparator<T>,
    val spacing: Int = (MyApplication.component as AppComponent)
            .contextProvider
            .get().dip(16)
) : SortedListCallback<T>(comparator) {

    var adapter: RecyclerView.Adapter<*>? = null
    var layoutManager: LinearLayoutManager? = null

    override fun onInserted(position: Int, count: Int) {
        adapter?.notifyItemRangeInserted(position, count)

        layoutManager?.let { layoutManager ->
            val startIndex = list.indexOfFirst { !it.isInPast }

            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()

            // Otherwise the first upcoming item is scrolled to the top, offset by spacing.
            if (startIndex == 0 && firstVisible == 0) {
                layoutManager.scrollToPosition(0)
            } else if (startIndex >= 0) {
                layoutManager.scrollToPositionWithOffset(
                    startIndex,
                    spacing
                )
            }
        }
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter?.notifyItemRangeRemoved(position, count)
    }

    override fun onChanged(position: Int, count: Int) {
        adapter?.notifyItemRangeChanged(position, count, null)
    }
}
