/*
 * Immutable data class bundling a clicked connection result, its search arguments and the item
 * view; any of the three may be null.
 */
package de.talsavel.android.model.events

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.search.view.SearchResultItemLayout

data class ConnectionClickEvent(
  val connection: ConnectionResult?,
  val args: SearchArgs?,
  val view: SearchResultItemLayout?
)
