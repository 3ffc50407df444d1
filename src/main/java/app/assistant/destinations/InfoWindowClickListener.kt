package app.assistant.destinations

import d.d.a.a.i.b.e_2
import app.map.api.c_2
import de.talsavel.android.assistant.to.SetupUiHelper
import de.talsavel.android.model.cities.DestinationCity

internal class InfoWindowClickListener(private val setupListener: SetupUiHelper?) : c_2.OnInfoWindowClickListener {
    override fun a(marker: e_2) {
        val result = marker.c()
        // Markers whose c() is not a DestinationCity are ignored. Otherwise setupListener must be
        // non-null.
        if (result is DestinationCity) {
            setupListener!!.activity.onCityClicked(result)
        }
    }
}
