/*
 * Offers the DB Navigator app for non-ad connections of the companies in COMPANY_KEYS, but only
 * when that app is installed and a connection result exists. handle turns the result's departure
 * stop, arrival stop and departure time into a dbnavigator query URI. If any of these three is
 * null, it opens the web deep link instead. Otherwise it shows an OutboundAppsFragment that holds
 * both the app intent and a web intent for the same link.
 */
package app.deeplink.handler

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import app.deeplink.OutboundAppsFragment
import app.details.marker.transitSteps
import app.util.isAppInstalled
import app.util.openUrl
import app.util.showDialogSafely
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink
import org.threeten.bp.format.DateTimeFormatter

class DbDeepLinkHandler : DeepLinkHandler {

    override fun canHandle(
        activity: FragmentActivity,
        link: ResolvedCompanyDeepLink,
        result: ConnectionResult?,
        isAdConnection: Boolean
    ): Boolean {
        return !isAdConnection &&
            result != null &&
            link.companyShortKey.toUpperCase() in COMPANY_KEYS &&
            activity.isAppInstalled("de.hafas.android.db")
    }

    override suspend fun handle(
        activity: FragmentActivity,
        link: ResolvedCompanyDeepLink,
        result: ConnectionResult?,
        isAdConnection: Boolean
    ) {
        // The non-null assertion relies on canHandle accepting only non-null results.
        val departure = result!!.departureStop
        val arrival = result.arrivalStop
        val departureTime = result.departure

        val uri = if (departure != null && arrival != null && departureTime != null) {
            // A step counts as a train when its vehicle type starts with any TRAIN_TYPES entry,
            // ignoring case. For example, "ICE 577" matches both "IC" and "ICE", while a null
            // vehicle type never matches.
            val hasTrain = result.transitSteps()
                .any { step ->
                    TRAIN_TYPES.any { step.vehicleType?.startsWith(it, ignoreCase = true) == true }
                }

            Uri.parse("dbnavigator://query").buildUpon()
                .appendQueryParameter("S", departure.substringBefore(','))
                .appendQueryParameter("Z", arrival.substringBefore(','))
                .appendQueryParameter("date", DATE_FORMATTER.format(departureTime))
                .appendQueryParameter("time", TIME_FORMATTER.format(departureTime))
                .appendQueryParameter("start", "1")
                .appendQueryParameter("from_gt", "1")
                .appendQueryParameter("a.deeplink.id", "")
                .apply {
                    // The journeyProducts filter is added only when no step matched a train type.
                    if (!hasTrain) {
                        appendQueryParameter("journeyProducts", "4088")
                    }
                }
                .appendQueryParameter("a.launch.campaign.trackingcode", "L01_S01_D001_KBP1013_EM_50013_LZ03")
                .build()
        } else {
            null
        }

        if (uri != null) {
            // These flags start the app in a fresh task that replaces any task it already had.
            val dbIntent = Intent(Intent.ACTION_VIEW, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val webIntent = Intent(Intent.ACTION_VIEW, link.deepLink.toUri())

            // The fragment receives the app intent first and the web intent second under
            // "intents", plus "DBB" as its analytics key.
            OutboundAppsFragment().apply {
                arguments = Bundle().apply {
                    putString("analyticsKey", "DBB")
                    putParcelableArrayList("intents", arrayListOf(dbIntent, webIntent))
                }
            }.showDialogSafely(activity.supportFragmentManager, "intents")
        } else {
            // This is the fallback when the result lacks a stop or departure time.
            activity.openUrl(link.deepLink)
        }
    }

    companion object {
        private val DATE_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        /**
         * This formatter prints hours and minutes and adds seconds only when they are non-zero, so
         * 9:05 becomes "09:05".
         */
        private val TIME_FORMATTER = DateTimeFormatter.ISO_LOCAL_TIME!!
        private val TRAIN_TYPES = listOf(
            "ICE",
            "IC",
            "EC",
            "D",
            "CNL",
            "EN",
            "BUS",
            "RJ",
            "LYN",
            "TGV",
            "ES"
        )
        /**
         * canHandle checks membership using the upper-cased short key, so the entries must stay
         * upper case.
         */
        private val COMPANY_KEYS = setOf("DBB", "CNL", "ICB")
    }
}
