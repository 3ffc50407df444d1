/*
 * Builds the remove button's context menu with two entries. One PromoteMenuItemListener handles
 * both entries and reaches the presenter through this listener's presenter property.
 */
package app.search.advices2

import android.view.ContextMenu
import android.view.View
import de.raumobil.android.talsavel.R

class PromoteContextMenuListener(val presenter: PromotePseudoItemPresenter,
                                 view: View) : View.OnCreateContextMenuListener {
    override fun onCreateContextMenu(menu: ContextMenu, view: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        val listener = PromoteMenuItemListener(this)

        menu.add(0, R.id.remove, 0, R.string.remove)
            .setOnMenuItemClickListener(listener)
        menu.add(0, R.id.dont_show_again, 0, R.string.dont_show_again)
            .setOnMenuItemClickListener(listener)
    }
}
