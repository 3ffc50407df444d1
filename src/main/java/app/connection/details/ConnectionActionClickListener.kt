/*
 * Handles a tap on the connection action in ConnectionDetailsFragment2. It chooses one of three
 * outcomes: posting a return-search progress event, posting a connection summary event for
 * deep-link connections, or booking directly. After that it always launches the deep-link and
 * saved-connection lookup. It saves the search when search arguments exist and sends an analytics
 * event for merged connections. All state comes from the fragment (its args, bus, trackers and
 * managers); the listener keeps nothing itself.
 */
package app.connection.details

import android.view.View
import app.details.marker.hasDeepLinkStep
import app.details.marker.routeTitle
import app.util.launchOnEvent
import de.talsavel.android.api.search.ParentConnectionWithResolvedDeeplinks
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.ConnectionSummaryEvent
import de.talsavel.android.model.events.OutInboundProgressEvent

class ConnectionActionClickListener(private val fragment: ConnectionDetailsFragment2) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val searchArgs = fragment.searchArgs

        // Return searches take precedence over deep-link connections, and both paths need
        // searchArgs; without searchArgs every connection falls through to book().
        if (fragment.args.isReturnSearch && searchArgs != null) {
            fragment.bus.post(
                OutInboundProgressEvent(
                    searchArgs,
                    fragment.args.isInbound,
                    ParentConnectionWithResolvedDeeplinks(
                        fragment.args.connection,
                        with(fragment) { connectionsWithResolvedDeepLink }
                    )
                )
            )
        } else if (fragment.args.connection.hasDeepLinkStep() && searchArgs != null) {
            fragment.bus.post(
                ConnectionSummaryEvent(
                    with(fragment) { connectionsWithResolvedDeepLink },
                    null,
                    null,
                    searchArgs
                )
            )
        } else {
            with(fragment) { book() }
        }

        // The lookup runs after whichever branch was taken, and it still runs when searchArgs is
        // null, which is passed on as is.
        fragment.launchOnEvent(reportErrors = true) {
            fragment.savedConnectionManager
                .lookupDeepLinkAndSavedConnection(fragment.args.connection, searchArgs, true)
        }

        if (searchArgs != null) {
            fragment.lastSearchesTracker.saveSearch(searchArgs, "click_", true)
        }

        // Only merged connections report the selected index together with the route title.
        if (fragment.args.connection.merged != null) {
            fragment.analyticsHelper
                .sendEvent(
                    "Merged Selection Confirmed",
                    with(fragment) { selectedIndex }.toString(),
                    fragment.args.connection.routeTitle()
                )
        }
    }
}
