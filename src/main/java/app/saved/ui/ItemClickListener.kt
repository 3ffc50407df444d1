/*
 * Forwards a click on a saved-connection row to the adapter's onItemClick callback, with the
 * holder's current position.
 */
package app.saved.ui

import android.view.View
import app.saved.ui.SavedConnectionsAdapter.ItemHolder

internal class ItemClickListener(val holder: ItemHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.adapter.onItemClick?.invoke(holder.adapterPosition)
    }
}
