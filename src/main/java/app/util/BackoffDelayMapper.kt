/*
 * Turns a retry number n into a computation-scheduler timer that emits once after 2^n seconds.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object BackoffDelayMapper : Function<Any, ObservableSource<out Long>> {
  override fun apply(n: Any): ObservableSource<out Long>? {
    // Exponential backoff: wait 2^n seconds before the next attempt.
    val secondDelay = Math.pow(2.0, (n as Int).toDouble()).toLong()
    return Observable.timer(secondDelay, TimeUnit.SECONDS, Schedulers.computation())
  }
}
