/*
 * Exception for API states the code does not expect, optionally with a cause.
 */
package de.talsavel.android.api

class UnexpectedApiStateException : Exception {
    constructor(s: String?) : super(s)
    constructor(s: String?, e: Throwable?) : super(s, e)
}
