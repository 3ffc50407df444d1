/*
 * Exception type that requires a non-null message, passed straight through to Exception.
 */
package de.talsavel.android.search

class ConnectionMergeException(message: String) : Exception(message)
