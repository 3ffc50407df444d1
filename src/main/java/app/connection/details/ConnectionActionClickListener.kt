package app.connection.details

import android.view.View
import app.connection.details.marker.hasDeepLinkStep
import app.connection.details.marker.routeTitle
import app.util.launchOnEvent
import de.talsavel.android.api.search.ParentConnectionWithResolvedDeeplinks
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.ConnectionSummaryEvent
import de.talsavel.android.model.events.OutInboundProgressEvent

/**
 * Handles the main action button. Exactly one of the three branches runs, and the saving and
 * tracking steps below always follow.
 */
class ConnectionActionClickListener(private val fragment: ConnectionDetailsFragment2) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val searchArgs = fragment.getSearchArgs2()

        // A return search takes precedence over deep-link handling. Both event branches need
        // search args; without them the link is opened directly.
        if (fragment.getArgs2().isReturnSearch && searchArgs != null) {
            fragment.getBus3().post(
                OutInboundProgressEvent(
                    searchArgs,
                    fragment.getArgs2().isInbound,
                    ParentConnectionWithResolvedDeeplinks(
                        fragment.getArgs2().connection,
                        fragment.getResolvedConnections(fragment)
                    )
                )
            )
        } else if (fragment.getArgs2().connection.hasDeepLinkStep() && searchArgs != null) {
            fragment.getBus3().post(
                ConnectionSummaryEvent(
                    fragment.getResolvedConnections(fragment),
                    null,
                    null,
                    searchArgs
                )
            )
        } else {
            fragment.trackAndOpenLink(fragment)
        }

        // This runs whichever branch fired above, so the connection is looked up or created even
        // when only a link was opened.
        fragment.launchOnEvent(optionalArgs = true) {
            fragment.getSavedConnectionManager()
                .lookupOrCreateConnection(fragment.getArgs2().connection, searchArgs, true)
        }

        if (searchArgs != null) {
            fragment.lastSearchesTracker.saveSearch(searchArgs, "click_", true)
        }

        // Only merged connections report the selected layout index.
        if (fragment.getArgs2().connection.merged != null) {
            fragment.getAnalyticsHelper()
                .sendEvent(
                    "Merged Selection Confirmed",
                    fragment.getSelectedLayoutIndex(fragment).toString(),
                    fragment.getArgs2().connection.routeTitle()
                )
        }
    }
}
