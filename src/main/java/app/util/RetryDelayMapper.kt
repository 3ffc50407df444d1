/*
 * Passes retry numbers up to 3 through unchanged and turns any later one into the paired error,
 * which ends the retries.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object RetryDelayMapper : Function<Pair<Int, Throwable>, ObservableSource<out Int>?> {
  override fun apply(t: Pair<Int, Throwable>): ObservableSource<out Int>? {
    val err = t.second
    val retries = t.first
    return if (retries <= 3) Observable.just(retries) else Observable.error<Int>(err)
  }
}
