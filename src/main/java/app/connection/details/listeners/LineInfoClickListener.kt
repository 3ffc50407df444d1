/*
 * Click handler for a line name: it opens the connection's line deep link, if there is one, and
 * logs a Line Info analytics event.
 */
package app.connection.details.listeners

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talsavel.android.details.view.ConnectionStopsLayout
import de.talsavel.android.model.connection.ConnectionResult
import app.util.openUrl

class LineInfoClickListener(
        private val lineNameView: TextView,
        private val stopsLayout: ConnectionStopsLayout,
        group: ViewGroup,
        private val connectionResult: ConnectionResult
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A null link skips opening, but the analytics event below still fires.
        connectionResult.lineDeepLink?.let { lineNameView.context.openUrl(it) }
        stopsLayout.analyticsHelper.sendEvent("Line Info", "Clicked", connectionResult.companyShortKey)
    }
}
