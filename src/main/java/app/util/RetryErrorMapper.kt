package app.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Observable.error ends the retryWhen handler, so the client error reaches the subscriber.
 */
object RetryErrorMapper : Function<Throwable, ObservableSource<out Throwable>> {
  override fun apply(t: Throwable): ObservableSource<out Throwable>? {
    // Client errors end the retrying, every other error is passed on.
    return if (t.isHttpClientError) Observable.error<Throwable>(t) else Observable.just(t)
  }
}
