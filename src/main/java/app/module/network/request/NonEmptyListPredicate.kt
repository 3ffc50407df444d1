/*
 * Stateless RxJava filter that drops empty lists and passes any list with at least one element.
 */
package app.module.network.request

import io.reactivex.functions.Predicate

/**
 * Passes only non-empty lists.
 */
object NonEmptyListPredicate : Predicate<List<*>> {

    override fun test(t: List<*>): Boolean = !t.isEmpty()
}
