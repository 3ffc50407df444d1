/*
 * Only the search arguments are carried; there is no error or cause field.
 */
package de.talsavel.android.model.events

import de.talsavel.android.api.search.SearchArgs

class SearchFailedEvent(val args: SearchArgs)
