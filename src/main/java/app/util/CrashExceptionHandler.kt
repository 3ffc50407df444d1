/*
 * A coroutine exception handler that sends every uncaught failure except cancellation to
 * ErrorLogger.
 */
package app.util

import app.analytics.ErrorLogger
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object CrashExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Cancellation is normal coroutine shutdown, not a crash, so it is not reported.
        if (exception !is CancellationException) {
            ErrorLogger.report(exception)
        }
    }
}
