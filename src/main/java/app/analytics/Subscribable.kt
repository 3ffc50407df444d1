/*
 * A source that filters values with test and notifies registered listeners.
 */
package app.analytics

interface Subscribable<T> {
    fun test(t: T): Boolean
    fun subscribe(listener: Listener<T>)
}
