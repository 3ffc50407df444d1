package app.util

import kotlinx.coroutines.Job

class CancellableScope : DispatchingScope, (Any?) -> Unit {
  override val dispatcher = Job()

  /**
   * Any argument cancels the Job, and the argument is ignored.
   */
  override fun invoke(notUsed: Any?) {
    dispatcher.cancel()
  }
}
