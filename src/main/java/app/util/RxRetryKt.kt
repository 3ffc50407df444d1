/*
 * Rx extensions that retry with the backoff handler and deliver results on the Android main
 * thread, plus checks that classify errors by HTTP status.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException
import java.io.IOException

fun <T> Observable<T>.retryOnMain(): Observable<T> {
  return retryWhenBackoff()
    .observeOnMain()
}

fun <T> Observable<T>.observeOnMain(): Observable<T> {
  return observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.retryWhenBackoff(): Observable<T> {
  return retryWhen(RetryWithBackoff)
}

val Throwable.isHttpClientError: Boolean
  get() = (this is HttpException) && code() / 100 == 4

fun Throwable.isRetryable(): Boolean {
  return when (this) {
    is IOException -> false
    is HttpException -> isHttpClientError
    else -> true
  }
}
