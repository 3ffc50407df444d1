/*
 * Once the map is ready, copies the activity's markers, polylines and camera position onto it,
 * skipping any that are null. It then installs an info window click listener that reaches the
 * activity through this adapter.
 */
package app.core

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import de.talsavel.android.MapActivity

class MapReadyAdapter(val activity: MapActivity) : OnMapReadyCallback {

  override fun onMapReady(map: GoogleMap) {
    activity.markers?.forEach {
      map.addMarker(it)
    }
    activity.lines?.forEach {
      map.addPolyline(it)
    }
    activity.camera?.let {
      map.moveCamera(CameraUpdateFactory.newCameraPosition(it))
    }
    map.setOnInfoWindowClickListener(InfoWindowClickAdapter(this))
  }
}
