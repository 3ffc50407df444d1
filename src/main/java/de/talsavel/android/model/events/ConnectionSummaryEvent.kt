/*
 * Holds resolved outbound connections, optional inbound connections and optional deep-link
 * responses for one search; as a data class it compares by all four fields, and only the outbound
 * list and searchArgs must be non-null.
 */
package de.talsavel.android.model.events

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionWithResolvedDeepLink
import de.talsavel.android.model.connection.DeepLinkResponseItemModel

data class ConnectionSummaryEvent(
  val outBoundConnections: List<ConnectionWithResolvedDeepLink>,
  val inBoundConnections: List<ConnectionWithResolvedDeepLink>?,
  val deepLinkResponses: List<DeepLinkResponseItemModel>?,
  val searchArgs: SearchArgs
)
