package app.assistant.destinations

import android.content.Context
import app.util.toLatLng
import d.d.a.a.i.b.b_2
import d.d.a.a.i.b.e_2
import app.map.api.c_2
import app.map.cluster.f_2
import d.d.d.a.a.d_2
import de.talsavel.android.model.cities.DestinationCity

class DestinationClusterRenderer(val context: Context,
                                 map: c_2,
                                 clusterManager: d_2<DestinationCity>) : f_2<DestinationCity>(context, map, clusterManager) {

    override fun a(city: DestinationCity, markerOptions: d.d.a.a.i.b.f_2) {
        markerOptions.d_3 = b_2.a(180f)
        // The marker sits at city.location, while CountryClusterManager builds cluster bounds from
        // city.position.
        markerOptions.a(city.location.toLatLng())
        // The title is the city name and the startingWithLabel text, joined by one space.
        markerOptions.b = "${city.name} ${context.startingWithLabel(city)}"
    }

    override fun a(city: DestinationCity, marker: e_2) {
        marker.a(city)
    }
}
