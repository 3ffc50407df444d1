package app.core

import app.util.startActivityIfAvailable
import app.map.api.model.MarkerWrapper
import app.map.api.GoogleMap

class InfoWindowClickAdapter(private val owner: MapReadyAdapter) : GoogleMap.OnInfoWindowClickListener {

  override fun onInfoWindowClick(marker: MarkerWrapper) {
    // The activity is read from the owner at click time.
    val activity = owner.activity
    activity.startActivityIfAvailable(
        with(activity) { marker.buildGeoIntent() }
    )
  }
}
