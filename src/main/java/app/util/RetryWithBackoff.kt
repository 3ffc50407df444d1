/*
 * A handler for retryWhen that numbers errors 1 to 4 and fails client errors at once. Retries 1 to
 * 3 wait 2, 4 and 8 seconds before resubscribing, and the fourth error fails.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.functions.Function

object RetryWithBackoff : Function<Observable<Throwable>, Observable<Long>> {
  override fun apply(errors: Observable<Throwable>): Observable<Long> {
    return errors
      .flatMap(RetryErrorMapper)
      .zipWith(Observable.range(1, 4), PairMap<Throwable, Int, Pair<Int, Throwable>>())
      .flatMap(RetryDelayMapper)
      .flatMap(BackoffDelayMapper)
  }
}
