/*
 * Sends a resolved deep link to the first handler that accepts it, or opens its URL when no
 * handler does.
 */
package app.deeplink.handler

import androidx.fragment.app.FragmentActivity
import app.util.openUrl
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink

class DeepLinkDispatcher(private val handlers: Set<DeepLinkHandler>) {

  suspend fun dispatch(
    context: FragmentActivity,
    deepLink: ResolvedCompanyDeepLink,
    connectionResult: ConnectionResult?,
    isAppFixDeeplink: Boolean
  ) {
    // Handle returns Unit, so the elvis fallback fires only when no handler accepted; when several
    // accept, the set's iteration order decides which one runs.
    handlers
      .firstOrNull { it.canHandle(context, deepLink, connectionResult, isAppFixDeeplink) }
      ?.handle(context, deepLink, connectionResult, isAppFixDeeplink)
      ?: context.openUrl(deepLink.deepLink)
  }
}
