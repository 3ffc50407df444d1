package app.assistant.destinations

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import de.talsavel.android.assistant.to.SetupUiHelper
import de.talsavel.android.model.cities.DestinationCity

internal class InfoWindowClickListener(private val setupListener: SetupUiHelper?) : GoogleMap.OnInfoWindowClickListener {
    override fun onInfoWindowClick(marker: Marker) {
        val result = marker.tag
        // Markers whose tag is not a DestinationCity are ignored. Otherwise setupListener must be
        // non-null.
        if (result is DestinationCity) {
            setupListener!!.activity.onCityClicked(result)
        }
    }
}
