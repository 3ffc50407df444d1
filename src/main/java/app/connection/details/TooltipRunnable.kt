/*
 * Runs when the delay posted by SaveTutorialPreference ends: it flashes the save-connection menu
 * item, shows its content description as a tooltip, and then calls setFlag on the tutorial
 * preference.
 */
package app.connection.details

import android.view.View
import app.core.BaseFragment
import app.deeplink.TooltipHelper.showTooltip
import app.util.flashPressedState
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

class TooltipRunnable(
    private val base: BaseFragment,
    private val tutorial: SaveTutorialPreference,
    private val fragment: ConnectionDetailsFragment2
) : Runnable {

    override fun run() {
        // Returns early if the fragment view or the activity is gone by the time the delayed post
        // runs; setFlag is also skipped when the save menu item is not found.
        base.view?.let {
            fragment.activity?.let { c ->
                val saveView = c.findViewById<View?>(R.id.menu_save_connection)

                if (saveView != null) {
                    saveView.flashPressedState()
                    showTooltip(saveView, saveView.contentDescription)
                    tutorial.setFlag()
                }
            }
        }
    }
}
