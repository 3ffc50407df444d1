package app.search.advices2

import app.util.reportIfFatal
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Reports the error and replaces it with an empty source.
 */
class ErrorFallbackFunction<T> : Function<Throwable, Observable<T>> {
    override fun apply(t: Throwable): Observable<T> {
        // The error is reported only if reportIfFatal deems it so. It is never rethrown here; the
        // returned value takes its place.
        t.reportIfFatal()
        return Observable.empty()
    }
}
