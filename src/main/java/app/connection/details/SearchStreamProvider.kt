/*
 * A click listener that opens MapActivity and passes the map's current camera position and the
 * marker and line lists as extras named "camera", "markers" and "lines".
 */
package app.connection.details

import android.os.Parcelable
import android.view.View
import com.google.android.gms.maps.GoogleMap
import org.jetbrains.anko.internals.AnkoInternals
import de.talsavel.android.MapActivity
import de.talsavel.android.details.ConnectionDetailsFragment2

class SearchStreamProvider(
    private val fragment: ConnectionDetailsFragment2,
    private val map: GoogleMap,
    private val markers: ArrayList<out Parcelable>,
    private val lines: ArrayList<out Parcelable>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Does nothing when the fragment has no context, for example once it is detached, because
        // building the intent needs a context.
        fragment.context?.let {
            fragment.startActivity(AnkoInternals.createIntent(it, MapActivity::class.java, arrayOf())
                .putExtra("camera", map.cameraPosition)
                .putParcelableArrayListExtra("markers", markers)
                .putParcelableArrayListExtra("lines", lines),
                null
            )
        }
    }
}
