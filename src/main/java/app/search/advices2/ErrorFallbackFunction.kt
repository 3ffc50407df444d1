package app.search.advices2

import app.util.reportIfFatal
import io.reactivex.functions.Function

/**
 * Reports the error and replaces it with an empty source.
 */
class ErrorFallbackFunction<T, R> : Function<Throwable, Any> {
    override fun apply(t: Throwable): Any {
        // The error is reported only if reportIfFatal deems it so. It is never rethrown here; the
        // returned value takes its place.
        t.reportIfFatal()
        return g.a.h.a_2.a(g.a.e.e.c.h_2.a)
    }
}
