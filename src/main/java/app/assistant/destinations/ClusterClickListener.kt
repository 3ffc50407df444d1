/*
 * Handles a click on a map cluster by moving the camera, without animation, to the cluster's
 * position one zoom level closer, for example from zoom 5 to 6. Returning true consumes the click.
 * The map must be non-null when a cluster is clicked.
 */
package app.assistant.destinations

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import de.talsavel.android.assistant.to.SetupUiHelper
import de.talsavel.android.model.cities.DestinationCity

class ClusterClickListener<T : ClusterItem>(private val map: GoogleMap?,
                                    private val setupListener: SetupUiHelper?) : ClusterManager.OnClusterClickListener<DestinationCity> {
    // Zooms one level in on the cluster, as the activity's own cluster listener does.
    override fun onClusterClick(cluster: Cluster<DestinationCity>): Boolean {
        map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, map.cameraPosition.zoom + 1))
        return true
    }
}
