/*
 * Turns a tap on a marker's info window into a geo intent, built with the map activity as context,
 * and passes it to startActivityIfAvailable.
 */
package app.core

import app.util.startActivityIfAvailable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class InfoWindowClickAdapter(private val owner: MapReadyAdapter) : GoogleMap.OnInfoWindowClickListener {

  override fun onInfoWindowClick(marker: Marker) {
    val activity = owner.activity
    activity.startActivityIfAvailable(
        with(activity) { marker.buildGeoIntent() }
    )
  }
}
