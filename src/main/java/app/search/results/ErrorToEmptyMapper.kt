package app.search.results

import io.reactivex.functions.Function

/**
 * Every failure maps to the same result; the error itself is never inspected.
 */
internal class ErrorToEmptyMapper<T, R> : Function<Throwable, R> {

    // Swallows the error and continues with an empty source.
    override fun apply(error: Throwable): R {
        return g.a.h.a_2.a(g.a.e.e.c.h_2.a) as R
    }
}
