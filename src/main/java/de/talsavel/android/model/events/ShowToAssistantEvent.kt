/*
 * Holds a single non-null from string; it is a plain class with reference equality.
 */
package de.talsavel.android.model.events

class ShowToAssistantEvent(
  val from: String
)
