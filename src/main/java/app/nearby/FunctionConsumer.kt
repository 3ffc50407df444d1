package app.nearby

import g.a.d.c_2

/**
 * Forwards each value passed to accept to the wrapped function, so a Kotlin lambda can be used
 * where c_2 is expected.
 */
class FunctionConsumer<T>(val function: (T) -> Unit) : c_2<T> {

    override fun accept(t: T) {
        function(t)
    }

}
