package app.connection.details

import android.os.Parcelable
import android.view.View
import de.talsavel.android.MapActivity
import de.talsavel.android.details.ConnectionDetailsFragment2

class SearchStreamProvider(
    private val fragment: ConnectionDetailsFragment2,
    private val map: d.d.a.a.i.c_2,
    private val markers: ArrayList<Parcelable>,
    private val lines: ArrayList<Parcelable>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // No activity is started without a context. Camera state and the marker and line lists
        // travel as extras.
        fragment.context?.let {
            fragment.startActivity(l.c.a.b.a_2.a(it, MapActivity::class.java, arrayOf())
                .putExtra("camera", map.b())
                .putParcelableArrayListExtra("markers", markers)
                .putParcelableArrayListExtra("lines", lines),
                null
            )
        }
    }
}
