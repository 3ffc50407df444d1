/*
 * Wraps a Kotlin function as an RxJava Predicate for takeUntil in TieredCache.
 */
package app.cache

import io.reactivex.functions.Predicate

class FunctionTakeUntilPredicate<T>(private val function: (T) -> Boolean) : Predicate<T> {

    override fun test(t: T): Boolean {
        return function(t)
    }
}
