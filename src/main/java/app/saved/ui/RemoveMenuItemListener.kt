/*
 * Passes a tap on the context menu's remove entry to the adapter's onRemoveClick, using the
 * holder's position when tapped.
 */
package app.saved.ui

import android.view.MenuItem

internal class RemoveMenuItemListener(private val contextMenuHandler: ItemContextMenuListener) :
    MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val holder = contextMenuHandler.holder
        holder.adapter.onRemoveClick?.invoke(holder.adapterPosition)
        // Returning true marks the click as consumed.
        return true
    }
}
