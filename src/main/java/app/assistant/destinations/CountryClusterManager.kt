/*
 * Clusters destination cities by country. Each city goes into a distance-based algorithm kept for
 * its country id, and every country's algorithm clusters its own cities. The results are merged,
 * so no cluster mixes countries. Every read and write of the per-country map is synchronized on
 * the map itself, and each cluster's center is rebuilt as the midpoint of its items' bounding box.
 */
package app.assistant.destinations

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.algo.Algorithm
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.clustering.algo.StaticCluster
import de.talsavel.android.model.cities.DestinationCity

// Removing single items, the distance setting and the lock go to an algorithm of its own.
class CountryClusterManager : Algorithm<DestinationCity> by NonHierarchicalDistanceBasedAlgorithm<DestinationCity>() {

    /**
     * One algorithm per countryId, created on first use; guard every access with
     * synchronized(clustersByCountry).
     */
    val clustersByCountry: MutableMap<String, Algorithm<DestinationCity>> = mutableMapOf()

    /**
     * Empties each country's algorithm but keeps the map entries, so later items reuse the same
     * instances.
     */
    override fun clearItems() =
            synchronized(clustersByCountry) {
                for ((_, cluster) in clustersByCountry) cluster.clearItems()
            }

    override fun getItems(): List<DestinationCity> =
            mutableListOf<DestinationCity>().also { list ->
                synchronized(clustersByCountry) {
                    for ((_, cluster) in clustersByCountry) list += cluster.items
                }
            }

    /**
     * Expects at least one item, since LatLngBounds.build needs an included point.
     */
    fun createCluster(clusterItems: Collection<DestinationCity>): StaticCluster<DestinationCity> {
        val bounds = LatLngBounds.builder().run {
                clusterItems.forEach { include(it.position) }
                build()
            }

        // calculate mean of edges
        val geometricMedianCoordinates = bounds.run {
            LatLng(
                    (southwest.latitude + northeast.latitude) / 2,
                    (northeast.longitude.let {
                        if (southwest.longitude <= northeast.longitude) it else it + 360
                    } + southwest.longitude) / 2
            )
        }

        return StaticCluster<DestinationCity>(geometricMedianCoordinates).apply {
            clusterItems.forEach { add(it) }
        }
    }

    override fun addItem(item: DestinationCity) =
            synchronized(clustersByCountry) {
                clustersByCountry.getOrPut(item.countryId, { NonHierarchicalDistanceBasedAlgorithm<DestinationCity>() }).addItem(item)
            }

    /**
     * Each country clusters independently at the given zoom, then each cluster is rebuilt with
     * createCluster to replace the algorithm's own center.
     */
    override fun getClusters(zoom: Float): HashSet<StaticCluster<DestinationCity>> =
            hashSetOf<StaticCluster<DestinationCity>>().also { clusters ->
                synchronized(clustersByCountry) {
                    for ((_, cluster) in clustersByCountry) clusters.addAll(cluster.getClusters(zoom).map { createCluster(it.items) })
                }
            }

    /**
     * Goes through addItem, so the lock is taken once per item, not once for the batch.
     */
    override fun addItems(items: MutableCollection<DestinationCity>) =
            items.forEach { addItem(it) }
}
