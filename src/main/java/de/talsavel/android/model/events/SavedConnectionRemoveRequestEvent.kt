/*
 * Wraps a non-null saved connection; it is a type separate from SavedConnectionRemoveEvent despite
 * identical fields.
 */
package de.talsavel.android.model.events

import de.talsavel.android.model.saved.SavedConnection

class SavedConnectionRemoveRequestEvent(
  val savedConnection: SavedConnection
)
