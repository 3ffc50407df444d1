package app.assistant.destinations

import app.map.api.c_2
import d.d.d.a.a.b_2
import d.d.d.a.a.d_2
import de.talsavel.android.assistant.to.SetupUiHelper
import de.talsavel.android.model.cities.DestinationCity

/**
 * Cluster click listener typed to DestinationCity items. It holds the map and the setup helper.
 */
class ClusterClickListener<T : b_2>(private val map: c_2?,
                                    private val setupListener: SetupUiHelper?) : d_2.OnClusterClickListener<DestinationCity> {
}
