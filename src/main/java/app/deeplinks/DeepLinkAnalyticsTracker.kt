/*
 * Subscribes to summary deep-link events and sends each one as an "Outbound Links" analytics
 * event, labelled with the connection's display name (empty if null) and its route title.
 */
package app.deeplinks

import app.analytics.AnalyticsTracker
import app.details.marker.routeTitle
import com.squareup.otto.Subscribe
import de.talsavel.android.model.events.SummaryDeepLinkEvent

class DeepLinkAnalyticsTracker(val analyticsHelper: AnalyticsTracker) {
  @Subscribe fun onDeepLinkEvent(e: SummaryDeepLinkEvent) = with(e.connection) {
    analyticsHelper.sendEvent("Outbound Links", displayName ?: "", routeTitle())
  }
}
