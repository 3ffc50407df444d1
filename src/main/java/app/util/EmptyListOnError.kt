/*
 * Recovers from any error by emitting one empty list and completing; the shared instance is reused
 * across callers.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.functions.Function

class EmptyListOnError<T : Any> : Function<Throwable, Observable<List<T>>> {

    override fun apply(t: Throwable) = Observable.just(emptyList<T>())

    companion object {

        val instance = EmptyListOnError<Nothing>()
    }
}
