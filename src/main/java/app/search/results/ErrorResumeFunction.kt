/*
 * Turns any error into an empty Observable, so the stream completes without emitting anything.
 */
package app.search.results

import io.reactivex.Observable
import io.reactivex.functions.Function

class ErrorResumeFunction<T> : Function<Throwable, Observable<T>> {
    override fun apply(throwable: Throwable): Observable<T> {
        return Observable.empty()
    }
}
