/*
 * Routes a tap on a search result row either to the pseudo-item shown there or to the adapter's
 * click callback for a connection.
 */
package app.search.view

import android.view.View
import app.util.itemCount
import de.talsavel.android.search.view.SearchResultItemLayout

class ItemClickListener(
        private val holder: SearchResultAdapter.Holder,
        private val adapter: SearchResultAdapter,
        private val itemViewType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val position = holder.adapterPosition
        // A negative adapter position means the holder is not bound to a current item, so the tap
        // is ignored.
        if (position >= 0 && adapter.itemCount > position) {
            val pseudoItem = adapter.pseudoItemAt(position)
            if (pseudoItem != null) {
                // handle click on pseudo-item
                require(pseudoItem.layoutRes == itemViewType)
                pseudoItem.onActivate()
            } else {
                // handle click on connection
                val view = holder.itemView
                if (view is SearchResultItemLayout) {
                    // The index passed excludes leading pseudo-items; with two of them, position 5
                    // reports connection 3.
                    adapter.itemClickListener
                            ?.invoke(view, position - adapter.leadingItems.itemCount)
                }
            }
        }
    }
}
