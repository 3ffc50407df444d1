/*
 * Keeps a flag true only if it was already true and enabled is true; missing keys become false.
 */
package app.util

inline fun <T> MutableMap<T, Boolean>.putFlagAnd(key: T, enabled: Boolean) {
  put(key, get(key) == true && enabled)
}
