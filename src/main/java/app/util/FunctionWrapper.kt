/*
 * Adapts a Kotlin lambda to RxJava's Function interface by delegating apply.
 */
package app.util

import io.reactivex.functions.Function

class FunctionWrapper<T, R>(val function: (T) -> R) : Function<T, R> {

    override fun apply(t: T) = function(t)
}
