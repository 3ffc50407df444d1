/*
 * Wraps a Kotlin function as an RxJava Predicate, which TieredCache filters with.
 */
package app.cache

import io.reactivex.functions.Predicate

class FunctionTestPredicate<T>(private val function: (T) -> Boolean) : Predicate<T> {
    override fun test(t: T): Boolean {
        return function(t)
    }
}
