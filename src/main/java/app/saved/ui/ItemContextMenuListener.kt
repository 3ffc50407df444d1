/*
 * Gives each saved-connection row a context menu with a single remove entry. Its click handler
 * reads the row's holder back through this listener.
 */
package app.saved.ui

import android.view.ContextMenu
import android.view.View
import app.saved.ui.SavedConnectionsAdapter.ItemHolder
import de.raumobil.android.talsavel.R

internal class ItemContextMenuListener(val holder: ItemHolder) : View.OnCreateContextMenuListener {
    override fun onCreateContextMenu(menu: ContextMenu, view: View, info: ContextMenu.ContextMenuInfo?) {
        // Group, id and order are fixed, so the menu always holds just this one entry.
        menu.add(0, R.id.context_remove, 0, R.string.remove).setOnMenuItemClickListener(
            RemoveMenuItemListener(
                this
            )
        )
    }
}
