/*
 * Holds the SearchArgs plus two flags, each false when the caller leaves it out.
 */
package de.talsavel.android.model.events

import de.talsavel.android.api.search.SearchArgs

class StartSearchEvent(
  val args: SearchArgs,
  val fromAssistantTo: Boolean = false,
  val fromAssistantDate: Boolean = false
)
