/*
 * Requests the owner's map again, passing the owner as the callback.
 */
package app.deeplink

internal class MapAsyncRunnable(private val owner: MapReadyCallback) : Runnable {
    override fun run() {
        owner.fragment.getMapAsync(owner)
    }
}
