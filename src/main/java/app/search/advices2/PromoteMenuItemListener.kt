/*
 * Either menu choice marks the presenter removed and rechecks its visibility. "Don't show again"
 * also stores the current time under the presenter's pref key.
 */
package app.search.advices2

import android.view.MenuItem
import de.raumobil.android.talsavel.R

class PromoteMenuItemListener(val owner: PromoteContextMenuListener) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        owner.presenter.removed = true
        owner.presenter.updateVisibility()

        if (item.itemId == R.id.dont_show_again) {
            with(owner.presenter.prefs.edit()) {
                putLong(owner.presenter.prefKey, System.currentTimeMillis())
                apply()
            }
        }

        // Returning true marks the click as handled.
        return true
    }
}
