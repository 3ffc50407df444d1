package app.nearby

import io.reactivex.functions.Consumer

/**
 * Forwards each value passed to accept to the wrapped function, so a Kotlin lambda can be used
 * where a Consumer is expected.
 */
class FunctionConsumer<T>(val function: (T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        function(t)
    }

}
