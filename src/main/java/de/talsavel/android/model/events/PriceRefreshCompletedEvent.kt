/*
 * Holds a saved connection with successful and updated flags; it is not a data class, so equality
 * is by reference, though its toString mimics the data-class format.
 */
package de.talsavel.android.model.events

import de.talsavel.android.model.saved.SavedConnection

class PriceRefreshCompletedEvent(
  val savedConnection: SavedConnection,
  val successful: Boolean,
  val updated: Boolean
) {
  override fun toString(): String =
    "PriceRefreshCompletedEvent(savedConnection=$savedConnection, successful=$successful, updated=$updated)"
}
