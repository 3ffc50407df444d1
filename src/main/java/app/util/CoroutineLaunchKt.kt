package app.util

import app.analytics.ErrorLogger
import com.trello.navi.Event
import com.trello.navi.NaviComponent
import java.util.concurrent.CancellationException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Returns a [Deferred] which gets cancelled on [event]. */
fun NaviComponent.launchOnEvent(
    event: Event<*> = Event.DESTROY,
    reportErrors: Boolean,
    block: suspend CoroutineScope.() -> Unit,
): Deferred<Unit> {
    // The async below runs in this scope, the same one handed to the consumer for event.
    val scope = CancellableScope()
    addListener(event, FunctionConsumer(scope))
    return scope.async(if (reportErrors) CrashExceptionHandler else EmptyCoroutineContext, block = block).also {
        // async keeps a failure in its Deferred and never hands it to the handler.
        if (reportErrors) it.invokeOnCompletion { e -> if (e != null) CrashExceptionHandler.handleException(it, e) }
    }
}

/** Starts a [Deferred] in a [DispatchingScope]. */
fun DispatchingScope.launchInScope(block: suspend CoroutineScope.() -> Unit): Deferred<Unit> {
    return async(CrashExceptionHandler, block = block)
}

/**
 * CancellationException is rethrown so cancellation keeps propagating. Any other throwable is
 * reported only when isRetryable holds, and is otherwise swallowed.
 */
fun Throwable.reportIfFatal() {
    if (this is CancellationException) throw this
    if (isRetryable()) {
        ErrorLogger.report(this)
    }
}
