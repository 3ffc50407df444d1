/*
 * Keeps one state per deep-link string: its ConnectionResult, a clicked flag and a sequential
 * index. It also reports clicks to analytics. getOrCreateDeepLinkState registers each link once.
 * onDeepLinkEvent, delivered through the Otto bus taken in init, then marks a registered link
 * clicked and sends the clicked/total ratio. The query methods read the same map.
 */
package app.deeplinks

import android.app.NotificationManager
import android.content.Context
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.core.AppComponent
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.util.lazyNone
import com.squareup.otto.Subscribe
import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.events.SummaryDeepLinkEvent

class SummaryFragment : CoroutineFragment() {

    /**
     * id is the map size at creation, so links get 0, 1, 2 in the order they are registered.
     */
    data class DeepLinkState(val c: ConnectionResult, var clicked: Boolean, val id: Int)

    val deepLinkStates = mutableMapOf<String, DeepLinkState>()
    /**
     * Resolved through requireContext on first access, so it needs the fragment to be attached
     * then.
     */
    private val notificationManagerLazy = lazyNone { requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    private lateinit var analyticsHelper: AnalyticsTracker

    init {
        val appComponent = MyApplication.component as AppComponent
        bus = appComponent.eventBusProvider.get()
        analyticsHelper = appComponent.analyticsTrackerProvider.get()
    }

    /**
     * A repeat call returns the stored state and ignores the new result, so the first
     * ConnectionResult and id for a link stay.
     */
    fun getOrCreateDeepLinkState(deepLink: String, result: ConnectionResult): DeepLinkState {
        val existing = deepLinkStates[deepLink]
        if (existing != null) {
            return existing
        }

        val newState = DeepLinkState(result, false, deepLinkStates.size)
        deepLinkStates[deepLink] = newState

        return newState
    }

    // True when at least one deep link was clicked and at least one was not.
    fun hasMixedClickState(): Boolean {
        return deepLinkStates.values.any { it.clicked } && deepLinkStates.values.any { it.clicked == false }
    }

    @Subscribe
    fun onDeepLinkEvent(event: SummaryDeepLinkEvent) {
        // The link must already be registered through getOrCreateDeepLinkState, since !! throws on
        // a missing key.
        deepLinkStates[event.deepLink]!!.clicked = true

        // The count is taken after marking, so the second click among three links reports "2 / 3".
        val clicked = deepLinkStates.values.count { it.clicked }
        val total = deepLinkStates.size
        analyticsHelper.sendEvent("Summary Deeplinks Clicked", "$clicked / $total")
        analyticsHelper.logBeginCheckoutResult(event.connection)
    }

    fun isDeepLinkClicked(deepLink: String): Boolean {
        val state = deepLinkStates[deepLink]
        // A link that was never registered counts as not clicked.
        return state != null && state.clicked
    }

    fun getNotificationManager() = notificationManagerLazy.value

    companion object : FragmentScreen<SummaryFragment> {
        override fun getFragment(): SummaryFragment {
            return SummaryFragment()
        }
    }
}
