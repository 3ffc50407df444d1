/*
 * An event object that carries exactly two strings, from and to, and nothing else.
 */
package de.talsavel.android.model.events

class ShowDateAssistantEvent(
  val from: String,
  val to: String
)
