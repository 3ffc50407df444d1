/*
 * Carries only the search arguments; the class type alone separates it from SearchFailedEvent.
 */
package de.talsavel.android.model.events

import de.talsavel.android.api.search.SearchArgs

class SearchFinishedEvent(
  val args: SearchArgs
)
