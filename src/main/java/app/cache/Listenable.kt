/*
 * Declares only a nested Listener, called with the Listenable that changed.
 */
package app.cache

interface Listenable<T : Any> {

    interface Listener<T : Any> {
        fun onChanged(listenable: Listenable<T>)
    }
}
