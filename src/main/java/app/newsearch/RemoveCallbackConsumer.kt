/*
 * Navi listener that removes one pending Runnable from the fragment's handler when the event
 * fires.
 */
package app.newsearch

import com.trello.navi.Listener

internal class RemoveCallbackConsumer<T> internal constructor(
    private val fragment: NewSearchFragment,
    private val callback: Runnable
) : Listener<Void> {
    override fun call(`object`: Void?) {
        fragment.handler.removeCallbacks(callback)
    }
}
