package app.core

import app.util.startActivityIfAvailable
import d.d.a.a.i.b.e_2
import app.map.api.c_2
import de.talsavel.android.MapActivity

class InfoWindowClickAdapter(private val owner: MapReadyAdapter) : c_2.OnInfoWindowClickListener {

  override fun a(marker: e_2) {
    // The activity is read from the owner at click time.
    val activity = owner.activity
    startActivityIfAvailable(
        activity,
        MapActivity.createMapIntent(activity, marker)
    )
  }
}
