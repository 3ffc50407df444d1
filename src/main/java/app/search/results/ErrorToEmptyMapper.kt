package app.search.results

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Every failure maps to the same result; the error itself is never inspected.
 */
internal class ErrorToEmptyMapper<T, R> : Function<Throwable, R> {

    // Swallows the error and continues with an empty source.
    override fun apply(error: Throwable): R {
        return Observable.empty<Any>() as R
    }
}
