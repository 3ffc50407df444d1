/*
 * Data class pairing search arguments and selected parent connections with a Boolean isInbound
 * flag; all three values are required and non-null.
 */
package de.talsavel.android.model.events

import de.talsavel.android.api.search.ParentConnectionWithResolvedDeeplinks
import de.talsavel.android.api.search.SearchArgs

data class OutInboundProgressEvent(
  val searchArgs: SearchArgs,
  val isInbound: Boolean,
  val selectedConnections: ParentConnectionWithResolvedDeeplinks
)
