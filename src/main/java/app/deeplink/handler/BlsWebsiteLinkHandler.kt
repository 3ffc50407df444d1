/*
 * Opens non-ad deep links whose company short key is "BBC" (any letter case) in a browser, using
 * Chrome when it is installed. handle passes the link through buildAdvertisingUrl before starting
 * the view intent. That method rebuilds the query with every other parameter and value in its
 * original order. It then re-adds the nested "bls_website" URL last, with the device advertising
 * id appended to that nested URL.
 */
package app.deeplink.handler

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import app.util.isAppInstalled
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlsWebsiteLinkHandler : DeepLinkHandler {

    override fun canHandle(
        activity: FragmentActivity,
        link: ResolvedCompanyDeepLink,
        result: ConnectionResult?,
        isAdConnection: Boolean
    ): Boolean {
        return !isAdConnection && link.companyShortKey.equals("BBC", true)
    }

    override suspend fun handle(
        activity: FragmentActivity,
        link: ResolvedCompanyDeepLink,
        result: ConnectionResult?,
        isAdConnection: Boolean
    ) {
        val uri = buildAdvertisingUrl(link.deepLink, activity)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (activity.isAppInstalled("com.android.chrome")) {
            intent.setPackage("com.android.chrome")
        }
        activity.startActivity(intent)
    }

    // Moves the nested "bls_website" URL to the end of the query and appends the advertising id to it
    suspend fun buildAdvertisingUrl(url: String, context: Context): Uri {
        val originalUri = url.toUri()
        val newUri = originalUri.buildUpon()
        // The query is cleared first so the loop below can re-add parameters without duplicating
        // the originals.
        newUri.clearQuery()

        // Every "bls_website" value is skipped here, so the parameter appears exactly once, at the
        // end. For example, "?bls_website=U&a=1&a=2" becomes "?a=1&a=2&bls_website=U?gps_adid=ID".
        for (queryParameter in originalUri.queryParameterNames.filter { it != "bls_website" }) {
            for (value in originalUri.getQueryParameters(queryParameter)) {
                newUri.appendQueryParameter(queryParameter, value)
            }
        }

        // The advertising id lookup blocks, so it runs on the IO dispatcher and suspends the
        // caller.
        val adId =
            withContext(Dispatchers.IO) { AdvertisingIdClient.getAdvertisingIdInfo(context).id }
        // A link without a "bls_website" parameter throws here, and handle then opens nothing.
        val originalNestedUrl = originalUri.getQueryParameter("bls_website")!!
        val originalNestedUri = originalNestedUrl.toUri()
        newUri.appendQueryParameter(
            "bls_website",
            originalNestedUri.buildUpon().appendQueryParameter("gps_adid", adId).build().toString()
        )

        return newUri.build()
    }
}
