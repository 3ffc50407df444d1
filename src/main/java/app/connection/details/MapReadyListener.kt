package app.connection.details

import android.os.Parcelable
import android.widget.FrameLayout
import app.details.marker.Stop
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

class MapReadyListener(
    val initializer: MapInitializer,
    val fragment: ConnectionDetailsFragment2,
    val markers: ArrayList<Parcelable>,
    val lines: ArrayList<Parcelable>,
    val index: Int,
    val stops: List<Stop>
) : d.d.a.a.i.f_2 {

    override fun a(map: d.d.a.a.i.c_2) {
        // Skips setup once the fragment is detached or its view is gone, since requireView below
        // would throw.
        if (fragment.activity == null || fragment.view == null) return

        fragment.requireView().findViewById<FrameLayout>(R.id.layoutMapContainer).let { container ->
            if (b.g.j.r.w(container)) {
                initializer.onMapReady(fragment, map, markers, lines, index, stops)
            } else {
                container.post(ConnectionResultsOwner(this, map))
            }
        }
    }
}
