package app.search.results

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.animation.SortedListCallback
import app.core.AppComponent
import de.talsavel.android.MyApplication
import l.c.a.m_2

/**
 * Forwards sorted-list changes to adapter. Until adapter and layoutManager are assigned,
 * notifications and scrolling are dropped.
 */
class ConnectionListAdapter<T>(
    val list: FilteredConnectionList,
    comparator: Comparator<T>,
    val spacing: Int = m_2.a(
        (MyApplication.component as AppComponent)
            .contextProvider
            .get(),
        16
    )
) : SortedListCallback<T>(comparator) {

    var adapter: RecyclerView.Adapter<*>? = null
    var layoutManager: LinearLayoutManager? = null

    override fun onRangeInserted(position: Int, count: Int) {
        adapter?.notifyItemRangeInserted(position, count)

        layoutManager?.let { layoutManager ->
            val startIndex = list.indexOfFirst { !it.isInPast() }

            val firstVisible = layoutManager.F()
            val lastVisible = layoutManager.G()

            // Otherwise the position passed is startIndex plus the visible span: startIndex 3 with
            // items 10 to 14 visible gives 7.
            if (startIndex == 0 && firstVisible == 0) {
                layoutManager.i(0)
            } else {
                layoutManager.f(
                    startIndex + lastVisible - firstVisible,
                    spacing
                )
            }
        }
    }

    override fun onRangeRemoved(position: Int, count: Int) {
        adapter?.notifyItemRangeRemoved(position, count)
    }

    override fun onRangeChanged(position: Int, count: Int) {
        adapter?.notifyItemRangeChanged(position, count, null)
    }
}
