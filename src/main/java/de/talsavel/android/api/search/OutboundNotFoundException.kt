/*
 * Exception type carrying only an optional message, which defaults to null.
 */
package de.talsavel.android.api.search

class OutboundNotFoundException(message: String? = null) : Exception(message)
