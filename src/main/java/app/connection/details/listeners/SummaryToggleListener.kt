package app.connection.details.listeners

import android.view.View
import de.talsavel.android.details.view.ConnectionSummarySubItemLayout

class SummaryToggleListener(
        private val summaryLayout: ConnectionSummarySubItemLayout
) : View.OnClickListener {

    /**
     * Every click only toggles the layout's stops; nothing is kept here.
     */
    override fun onClick(view: View?) {
        summaryLayout.updateExpandArrow()
    }
}
