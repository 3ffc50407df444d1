/*
 * Combines paired list emissions by concatenation, with the first list's items before the
 * second's.
 */
package app.util

import io.reactivex.functions.BiFunction

class ListZipper<T : Any> : BiFunction<List<T>, List<T>, List<T>> {

    override fun apply(l1: List<T>, l2: List<T>) = l1 + l2
}
