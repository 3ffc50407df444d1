/*
 * Collects app usage for Firebase Analytics and for t. The constructor sets the locale, build and
 * push user properties once and subscribes to A/B test participations, keeping the latest list in
 * participations. The connection events flatten a ConnectionDetailsFragment2 or ConnectionResult
 * into string, double and long parameters through bundle and BundleBuilder. trackScreen and
 * sendEvent report through t instead, and sendEvent tags each event hit with the current open test
 * as custom dimension 1.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.android.gms.analytics.HitBuilders.EventBuilder
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.analytics.HitBuilders.HitBuilder
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder
import app.details.marker.transitSteps
import app.util.isDebugBuild
import com.google.firebase.analytics.FirebaseAnalytics
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.clientconfig.AbTestParticipation
import de.talsavel.android.model.clientconfig.Participating
import de.talsavel.android.model.connection.ConnectionResult
import io.reactivex.functions.Consumer
import org.threeten.bp.LocalDate

/**
 * Reports to two sinks: Firebase events and user properties, and hits sent through the GA Tracker
 * t.
 */
class AnalyticsTracker(private val t: Tracker, val firebase: FirebaseAnalytics,
                       internal val abTestHelper: ParticipationProvider, prefs: SharedPreferences,
                       c: Context) {

    /**
     * Holds the latest list emitted by the participations stream. It is null until the first
     * emission, and while it is null sendEvent adds no custom dimension.
     */
    internal var participations: List<AbTestParticipation>? = null

    init {
        // The !! throws when the configuration has no locale; only the language code, such as
        // "de", is sent.
        val locale = c.resources.configuration.locale!!

        firebase.setUserProperty("locale", locale.language)
        firebase.setUserProperty("alpha", isDebugBuild.toString())
        // Read once at construction, with a missing preference counted as true, so this class does
        // not reflect later changes to receivePush.
        firebase.setUserProperty("receive_push", prefs.getBoolean("receivePush", true).toString())
        (abTestHelper as AbTestRepository).participations.subscribe(Consumer { participations ->
            this@AnalyticsTracker.participations = participations

            // Only a Participating entry whose test has no winner sets the property, as key and
            // group joined by a colon: key "k" and group "b" give "k:b". If no entry qualifies,
            // this call does not touch the property.
            this@AnalyticsTracker.participations?.mapNotNull { it as? Participating }
                ?.firstOrNull { !it.isWinner }
                ?.let { firebase.setUserProperty("test_bbc_de_layout", it.key + ":" + it.group) }
        })
    }

    fun saveConnection(frag: ConnectionDetailsFragment2) {
        // This is a custom event name; the price goes under PRICE, whereas logBeginCheckout puts
        // it under VALUE.
        firebase.logEvent("save_connection", bundle { putFragmentDetails(frag, FirebaseAnalytics.Param.PRICE) })
    }

    fun logViewItem(frag: ConnectionDetailsFragment2) {
        firebase.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle {
            putFragmentDetails(frag, FirebaseAnalytics.Param.PRICE)
        })
    }

    fun logBeginCheckout(frag: ConnectionDetailsFragment2) {
        firebase.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle {
            putFragmentDetails(frag, FirebaseAnalytics.Param.VALUE)
        })
    }

    fun logShare(type: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        firebase.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
    }

    /**
     * Only the ConnectionResult is known here, so the category is fixed to "summary" and no
     * "saved" parameter is added.
     */
    fun logBeginCheckoutResult(frag: ConnectionResult) {
        firebase.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle {
            putConnectionResult(frag, FirebaseAnalytics.Param.VALUE)
            putValue(FirebaseAnalytics.Param.ITEM_CATEGORY, "summary")
        })
    }

    fun logSearch(from: String, to: String, date: LocalDate, endDate: LocalDate?, advanced: Boolean) {
        // Every value is stored as text through putValue: the dates as LocalDate text, advanced as
        // "true" or "false", and a null endDate as a null entry.
        firebase.logEvent(FirebaseAnalytics.Event.SEARCH, bundle {
            putValue(FirebaseAnalytics.Param.ORIGIN, from)
            putValue(FirebaseAnalytics.Param.DESTINATION, to)
            putValue(FirebaseAnalytics.Param.START_DATE, date)
            putValue(FirebaseAnalytics.Param.END_DATE, endDate)
            putValue("advanced", advanced)
        })
    }

    /**
     * Receiver of the bundle { } blocks; every helper writes into the one Bundle this builder
     * owns.
     */
    private class BundleBuilder {

        val bundle = Bundle()

        fun putFragmentDetails(fragment: ConnectionDetailsFragment2, priceKey: String) {
            val args = fragment.args
            putConnectionResult(args.connection, priceKey)
            // The return-search check comes first, so a return search is tagged inbound or
            // outbound even when several connections are displayed. Otherwise more than one
            // displayed connection means "changeover".
            putValue(FirebaseAnalytics.Param.ITEM_CATEGORY, when {
                args.isReturnSearch -> if (args.isInbound) "return_inbound" else "return_outbound"
                fragment.displayedConnections.size > 1 -> "changeover"
                else -> "simple"
            })
            putValue("saved", fragment.savedConnection != null)
        }

        /**
         * Stores every value as its toString text; a null value stays a null entry rather than
         * being dropped.
         */
        fun putValue(key: String, value: Any?) {
            bundle.putString(key, value?.toString())
        }

        fun putConnectionResult(result: ConnectionResult, priceKey: String) {
            // Keeps the text before the first comma, so "A, B" becomes "A". A name without a comma
            // is kept whole, and a null stop becomes an empty string.
            putValue(FirebaseAnalytics.Param.ORIGIN, result.departureStop?.substringBefore(',') ?: "")
            putValue(FirebaseAnalytics.Param.DESTINATION, result.arrivalStop?.substringBefore(',') ?: "")
            // A null departure gives a null entry.
            putValue(FirebaseAnalytics.Param.START_DATE, result.departure?.toLocalDate())
            // The price is stored as a double under the key the caller picks, PRICE or VALUE.
            bundle.putDouble(priceKey, result.price.toDouble())
            putValue(FirebaseAnalytics.Param.CURRENCY, result.currencySymbol)
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, result.passengers.toLong())
            // The display names of the transit steps are joined with ", ", so steps "X" and "Y"
            // give "X, Y".
            putValue(FirebaseAnalytics.Param.ITEM_NAME, result.transitSteps().map { it.displayName }.joinToString())
        }
    }

    /**
     * Creates a fresh BundleBuilder on each call, runs init with it as receiver, and returns the
     * filled Bundle.
     */
    private fun bundle(init: BundleBuilder.() -> Unit): Bundle {
        val builder = BundleBuilder()
        builder.init()
        return builder.bundle
    }

    fun trackScreen(name: String) {
        // The screen name is set on t before the screen view hit is built and sent.
        t.setScreenName(name)
        t.send(ScreenViewBuilder().build())
    }

    /**
     * Sends an event with the fixed category "Advices"; label and value stay optional as in
     * sendEvent.
     */
    fun logAdvice(action: String, label: String? = null, value: Long? = null) =
        sendEvent("Advices", action, label, value)

    fun sendEvent(category: String, action: String, label: String? = null, value: Long? = null) {
        // &ec, &ea, &el and &ev are the Measurement Protocol parameters for event category,
        // action, label and value.
        val builder: HitBuilder<EventBuilder> = EventBuilder()
                .set("&ec", category)
                .set("&ea", action)
        if(label != null) {
            builder.set("&el", label)
        }
        if (value != null) {
            // The value is sent as its decimal text.
            builder.set("&ev", value.toString())
        }

        // tag the hit with the first test the user takes part in that has no winner yet
        participations?.mapNotNull { it as? Participating }
            ?.firstOrNull { !it.isWinner }
            ?.let { builder.setCustomDimension(1, it.key + ":" + it.group) }

        t.send(builder.build())
    }
}
