package app.core

import app.map.api.b_2
import app.map.api.c_2
import app.map.api.f_2
import de.talsavel.android.MapActivity

class MapReadyAdapter(val activity: MapActivity) : f_2 {

  /**
   * Markers and lines go on first, then the camera; null lists or camera are skipped.
   */
  override fun a(map: c_2) {
    activity.markers2?.forEach {
      map.a(it)
    }
    activity.lines2?.forEach {
      map.a(it)
    }
    activity.camera2?.let {
      map.b(b_2.a(it))
    }
    map.a(InfoWindowClickAdapter(this))
  }
}
