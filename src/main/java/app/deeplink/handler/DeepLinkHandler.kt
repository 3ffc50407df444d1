/*
 * Contract for deep link handlers: a synchronous canHandle check selects the handler, then a
 * suspending handle performs the navigation with the same arguments.
 */
package app.deeplink.handler

import androidx.fragment.app.FragmentActivity
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink

interface DeepLinkHandler {

  fun canHandle(
    context: FragmentActivity,
    deepLink: ResolvedCompanyDeepLink,
    connectionResult: ConnectionResult?,
    isAppFixDeeplink: Boolean
  ): Boolean

  suspend fun handle(
    context: FragmentActivity,
    deepLink: ResolvedCompanyDeepLink,
    connectionResult: ConnectionResult?,
    isAppFixDeeplink: Boolean
  )
}
