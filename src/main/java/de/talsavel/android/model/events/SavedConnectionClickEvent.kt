/*
 * Carries a clicked saved connection and its connection result; either reference may be null.
 */
package de.talsavel.android.model.events

import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.saved.SavedConnection

class SavedConnectionClickEvent(
  val savedConnection: SavedConnection?,
  val connection: ConnectionResult?
)
