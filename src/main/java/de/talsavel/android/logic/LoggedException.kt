/*
 * Runtime exception that wraps a given throwable as its cause.
 */
package de.talsavel.android.logic

class LoggedException(throwable: Throwable) : RuntimeException(throwable)
