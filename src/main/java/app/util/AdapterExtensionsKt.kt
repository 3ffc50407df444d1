package app.util

import b.t.a.M

/**
 * Exposes g under the name itemCount, read-only.
 */
val M<*>.itemCount: Int
  get() = g
