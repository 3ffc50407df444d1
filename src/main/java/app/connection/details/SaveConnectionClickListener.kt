/*
 * On tap, starts a price refresh for the fragment's connection using its saved-connection
 * settings, animates the coming layout change on API 19 and above, and then refreshes the
 * saved-connection views.
 */
package app.connection.details

import android.os.Build
import android.view.View
import android.view.ViewGroup
import app.deeplink.TransitionHelper
import de.talsavel.android.details.ConnectionDetailsFragment2

class SaveConnectionClickListener(private val fragment: ConnectionDetailsFragment2) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Tapping without a savedConnection throws NullPointerException before any refresh starts.
        val settings = fragment.savedConnection ?: throw NullPointerException()

        fragment.priceRefresher().startPriceRefresh(fragment.args.connection, settings)

        // Below API 19 the views are refreshed without the layout animation.
        if (Build.VERSION.SDK_INT >= 19)
            TransitionHelper.animateLayoutChange(fragment.view as ViewGroup)

        fragment.refreshSavedViews()
    }
}
