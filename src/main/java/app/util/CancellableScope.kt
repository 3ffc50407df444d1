/*
 * Calling it as a function cancels its Job, whatever argument it gets.
 */
package app.util

import kotlinx.coroutines.Job

class CancellableScope : DispatchingScope, (Any?) -> Unit {
  override val job = Job()

  override fun invoke(notUsed: Any?) {
    job.cancel()
  }
}
