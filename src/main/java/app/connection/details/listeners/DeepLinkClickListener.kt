/*
 * Handles a click on a booking deep link in a connection summary. It posts an event on the
 * layout's bus, then either shows a promotion check or dispatches the outbound link, resolving the
 * link from the first connection's company key.
 */
package app.connection.details.listeners

import android.view.View
import de.talsavel.android.details.view.ConnectionSummarySubItemLayout
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink
import de.talsavel.android.model.events.SummaryDeepLinkEvent
import app.module.storage.source.PromotionFragment
import app.util.launchOnEvent

class DeepLinkClickListener(
        private val summaryLayout: ConnectionSummarySubItemLayout,
        private val connectionId: String,
        isFlight: Boolean,
        private val connection: ConnectionResult,
        private val otherConnection: ConnectionResult?,
        private val openDirectly: Boolean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        summaryLayout.bus.post(SummaryDeepLinkEvent(connectionId, connection))

        // A null second connection is dropped, so the array holds one or two entries; size > 1
        // later tells dispatch that a pair is involved.
        val connectionList = listOfNotNull(connection, otherConnection).toTypedArray()
        // Throws if the first connection has no company short key.
        val company = connectionList.first().companyShortKey!!
        val resolvedCompanyDeepLink = ResolvedCompanyDeepLink(connectionId, company)
        if (openDirectly) {
            PromotionFragment.showPromotionCheck(summaryLayout.activity.supportFragmentManager, connectionList, resolvedCompanyDeepLink)
        } else {
            summaryLayout.activity.launchOnEvent(reportErrors = true) {
                summaryLayout.outboundLinkHelper.dispatch(summaryLayout.activity, resolvedCompanyDeepLink, connection, connectionList.size > 1)
            }
        }
    }
}
