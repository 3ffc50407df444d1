/*
 * Coroutine scope on the main dispatcher; cancelling the implementer's job cancels the coroutines
 * launched in it.
 */
package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

interface DispatchingScope : CoroutineScope {

    val job: Job

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
