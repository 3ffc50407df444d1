/*
 * Turns any Throwable into an empty Observable of R, so a stream resuming through it completes
 * without items instead of failing.
 */
package app.connection.details

import io.reactivex.Observable
import io.reactivex.functions.Function

class ErrorToEmptyMapper<T, R> : Function<Throwable, Observable<R>> {

    override fun apply(throwable: Throwable): Observable<R> {
        return Observable.empty()
    }
}
