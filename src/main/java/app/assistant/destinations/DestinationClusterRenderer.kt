/*
 * Draws destination cities on a Google map through the clustering library's default renderer.
 * Before a single city marker is drawn, it sets a fixed hue, the city's location and a title built
 * from its name and startingWithLabel. Once drawn, the marker carries the city as its tag.
 */
package app.assistant.destinations

import android.content.Context
import app.util.toLatLng
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import de.talsavel.android.model.cities.DestinationCity

class DestinationClusterRenderer(val context: Context,
                                 map: GoogleMap,
                                 clusterManager: ClusterManager<DestinationCity>) : DefaultClusterRenderer<DestinationCity>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(city: DestinationCity, markerOptions: MarkerOptions) {
        // Hue 180 on the 0 to 360 scale, so single cities all share one cyan pin.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(180f))
        markerOptions.position(city.location.toLatLng())
        // Title is the name, a space, then whatever startingWithLabel returns for this city.
        markerOptions.title("${city.name} ${startingWithLabel(context, city)}")
    }

    override fun onClusterItemRendered(city: DestinationCity, marker: Marker) {
        // Lets any code holding the marker read its city back through marker.tag.
        marker.tag = city
    }
}
