/*
 * Handles deep links whose company key is IDB, outside app-fix mode, by offering an OUIBUS entry
 * in an app chooser. handle builds a view intent for the raw link and asks resolveActivityInfo for
 * an entry whose intent opens an adjust tracker URI, preferably in Chrome. It then shows
 * OutboundAppsFragment with both intents. Without such an entry it starts the raw intent directly.
 */
package app.deeplink.handler

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import app.deeplink.OutboundAppsFragment
import app.util.isAppInstalled
import app.util.loadBitmap
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink
import de.raumobil.android.talsavel.R
import okhttp3.OkHttpClient

class OuibusDeepLinkHandler(httpClient: OkHttpClient) :
  DeepLinkHandler {

  // copy of the given client that follows no redirects
  private val client = httpClient.newBuilder().apply {
    followSslRedirects(false)
    followRedirects(false)
  }.build()

  /**
   * Matching ignores case, so a company key of "idb" or "Idb" is accepted too.
   */
  override fun canHandle(
    context: FragmentActivity,
    deepLink: ResolvedCompanyDeepLink,
    connectionResult: ConnectionResult?,
    isAppFixDeeplink: Boolean
  ): Boolean =
    !isAppFixDeeplink && deepLink.companyShortKey.equals(other = "IDB", ignoreCase = true)

  override suspend fun handle(
    context: FragmentActivity,
    deepLink: ResolvedCompanyDeepLink,
    connectionResult: ConnectionResult?,
    isAppFixDeeplink: Boolean
  ) {
    val idbIntent = Intent(Intent.ACTION_VIEW, deepLink.deepLink.toUri())

    val info = this.resolveActivityInfo(context, deepLink.deepLink)
    // Null when Chrome is missing and no installed activity resolves the tracker view intent.
    if (info == null) {
      context.startActivity(idbIntent)
      return
    }

    // The fragment gets the OUIBUS entry under customIntents and the raw view intent under
    // intents, with IDB as the analytics key.
    OutboundAppsFragment().apply {
      val arguments = Bundle()
      arguments.putString("analyticsKey", "IDB")
      arguments.putParcelableArrayList("customIntents", arrayListOf(info))
      arguments.putParcelableArrayList("intents", arrayListOf(idbIntent))
      this.arguments = arguments
      show(context.supportFragmentManager, "intents")
    }
  }

  suspend fun resolveActivityInfo(context: FragmentActivity, deepLink: String): OutboundAppsFragment.ActivityInfo? {
    val idbIntent = resolveViewIntent(deepLink, context)
    return idbIntent?.let {
      OutboundAppsFragment.ActivityInfo(
        intent = idbIntent,
        name = "OUIBUS",
        icon = context.loadBitmap(R.mipmap.icon_ouibus),
        trackingKey = "adjust"
      )
    }
  }

  suspend fun resolveViewIntent(deepLink: String, context: FragmentActivity): Intent? {
    // the adjust link carries no resolved target
    val suggestIntent = Intent(Intent.ACTION_VIEW, buildAdjustUri(null))
    val packageManager = context.packageManager
    // Chrome wins when it is installed; otherwise the intent is pinned to the first activity that
    // queryIntentActivities returns, and an empty result yields null.
    return if (context.isAppInstalled("com.android.chrome")) {
      Intent(suggestIntent).apply { setPackage("com.android.chrome") }
    } else {
      // fallback to any view app
      packageManager.queryIntentActivities(suggestIntent, 0).firstOrNull()?.let { suggestIntent.withComponent(it) }
    }
  }

  fun buildAdjustUri(target: String?): Uri {
    return Uri.parse(tracker).buildUpon().appendQueryParameter("deep_link", "ouibus://search${target.orEmpty()}").build()
  }

  companion object {
    private const val tracker = "https://app.adjust.com/YOUR_TRACKER_TOKEN"
  }
}
