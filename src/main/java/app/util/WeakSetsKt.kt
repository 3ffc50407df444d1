/*
 * Backed by a WeakHashMap, so elements drop out once nothing else strongly references them.
 */
package app.util

import java.util.Collections
import java.util.WeakHashMap

inline fun <T> newWeakSet(): MutableSet<T> {
  return Collections.newSetFromMap(WeakHashMap())
}
