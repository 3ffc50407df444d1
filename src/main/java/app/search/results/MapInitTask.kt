/*
 * Clears the fragment's scheduled flag, then requests the map asynchronously, passing the cluster
 * manager.
 */
package app.search.results

internal class MapInitTask(
    private val fragment: SearchMapFragment
) : Runnable {

    override fun run() {
        fragment.scheduled = false
        fragment.getMapAsync(fragment.clusterManager)
    }
}
