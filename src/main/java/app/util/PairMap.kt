/*
 * A zip combiner that returns its two arguments as a pair in swapped order.
 */
package app.util

import io.reactivex.functions.BiFunction

class PairMap<T1, T2, R> : BiFunction<T1, T2, Pair<T2, T1>> {
  override fun apply(t1: T1, t2: T2): Pair<T2, T1> {
    return Pair(t2, t1)
  }
}
