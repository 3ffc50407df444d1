/*
 * Exception type whose message is optional and stays null when the argument is omitted.
 */
package de.talsavel.android.api

class BackendException(message: String? = null) : Exception(message)
