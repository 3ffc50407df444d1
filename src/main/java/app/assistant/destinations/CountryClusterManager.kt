package app.assistant.destinations

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import d.d.d.a.a.a.a_2
import d.d.d.a.a.a.c_2
import d.d.d.a.a.a.e_2
import de.talsavel.android.model.cities.DestinationCity

class CountryClusterManager : a_2<DestinationCity> {

    /**
     * Every access to this map in this class holds its lock, so calls from different threads never
     * interleave.
     */
    val clustersByCountry: MutableMap<String, a_2<DestinationCity>> = mutableMapOf()

    override fun b() =
            synchronized(clustersByCountry) {
                for ((_, cluster) in clustersByCountry) cluster.b()
            }

    override fun a(): List<DestinationCity> =
            mutableListOf<DestinationCity>().also { list ->
                synchronized(clustersByCountry) {
                    for ((_, cluster) in clustersByCountry) list += cluster.a()
                }
            }

    fun createCluster(clusterItems: Collection<DestinationCity>): e_2<DestinationCity> {
        val bounds = LatLngBounds.builder().run {
                // LatLngBounds.Builder.build() throws when no points were included, so
                // clusterItems must not be empty.
                clusterItems.forEach { include(it.position) }
                build()
            }

        // calculate mean of edges
        val geometricMedianCoordinates = bounds.run {
            LatLng(
                    (southwest.latitude + northeast.latitude) / 2,
                    (northeast.longitude.let {
                        // Bounds crossing the antimeridian shift east by 360: west 170, east -170
                        // gives (190 + 170) / 2 = 180.
                        if (southwest.longitude <= northeast.longitude) it else it + 360
                    } + southwest.longitude) / 2
            )
        }

        return e_2<DestinationCity>(geometricMedianCoordinates).apply {
            clusterItems.forEach { b.add(it) }
        }
    }

    override fun a(item: DestinationCity) =
            synchronized(clustersByCountry) {
                // Each countryId gets its own clustering instance, so cities from different
                // countries are clustered separately.
                clustersByCountry.getOrPut(item.countryId, { c_2<DestinationCity>() }).a(item)
            }

    override fun a(zoom: Double): HashSet<e_2<DestinationCity>> =
            hashSetOf<e_2<DestinationCity>>().also { clusters ->
                synchronized(clustersByCountry) {
                    for ((_, cluster) in clustersByCountry) clusters.addAll(cluster.a(zoom).map { createCluster(it.a()) })
                }
            }

    override fun a(items: MutableCollection<DestinationCity>) =
            items.forEach { a(it) }
}
