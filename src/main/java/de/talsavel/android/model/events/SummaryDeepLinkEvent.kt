/*
 * Pairs a deepLink string with a ConnectionResult; neither of them may be null.
 */
package de.talsavel.android.model.events

import de.talsavel.android.model.connection.ConnectionResult

class SummaryDeepLinkEvent(
  val deepLink: String,
  val connection: ConnectionResult
)
