package app.newsearch

import d.l.a.a_2

internal class RemoveCallbackConsumer<T> internal constructor(
    private val fragment: NewSearchFragment,
    private val callback: Runnable
) : a_2<Void> {
    override fun a(`object`: Void?) {
        // This drops the pending callback so it cannot run after the subscribed event.
        fragment.handler.removeCallbacks(callback)
    }
}
