package app.assistant.destinations

import android.os.RemoteException
import com.google.android.gms.maps.model.RuntimeRemoteException
import d.d.a.a.h.h.k_2
import d.d.a.a.i.b.e_2
import app.map.api.c_2
import de.talsavel.android.assistant.to.SetupUiHelper
import de.talsavel.android.model.cities.DestinationCity

class MarkerClickListener(private val setupListener: SetupUiHelper?) : c_2.OnMarkerClickListener {
    // Destination markers toggle their info window; all other markers are handed to the cluster manager.
    override fun b(m: e_2): Boolean {
        if (m.c() is DestinationCity) {
            val visible = m.a as k_2
            try {
                // Both branches return true, so every click on a destination marker is consumed.
                return if (visible.i()) {
                    visible.h()
                    true
                } else {
                    visible.k()
                    true
                }
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }

        } else {
            val item = setupListener!!.activity.clusterManager.a.b[m]
            // If the marker has no entry, or its entry's c is null, false leaves the click
            // unconsumed.
            return item?.c?.b(m) ?: false
        }
    }
}
