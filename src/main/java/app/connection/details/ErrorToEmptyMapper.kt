package app.connection.details

import g.a.d.d_2
import g.a.e.e.c.h_2
import g.a.h.a_2

class ErrorToEmptyMapper<T, R> : d_2<Throwable, Any> {

    /**
     * The throwable is ignored. Every error maps to the same fixed result.
     */
    override fun apply(throwable: Throwable): Any {
        return a_2.a(h_2.a)
    }
}
