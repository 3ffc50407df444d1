package app.module.network.request

import io.reactivex.functions.Predicate

/**
 * Adapts a Kotlin function to [Predicate].
 */
class FunctionPredicate(private val function: (Any?) -> Boolean) : Predicate<Any?> {
    /**
     * A null input goes to the function unchanged.
     */
    override fun test(t: Any): Boolean {
        return function(t)
    }
}
