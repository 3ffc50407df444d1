/*
 * Wraps one non-null saved connection; instances compare by reference, not by content.
 */
package de.talsavel.android.model.events

import de.talsavel.android.model.saved.SavedConnection

class SavedConnectionRemoveEvent(
  val savedConnection: SavedConnection
)
