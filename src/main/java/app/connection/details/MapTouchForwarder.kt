/*
 * Sends every touch on the attached view to the map container and returns true, so the event
 * counts as consumed even if the container ignores it, and the attached view never handles touches
 * itself.
 */
package app.connection.details

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

class MapTouchForwarder(private val fragment: ConnectionDetailsFragment2) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val mapContainer = fragment.requireView().findViewById(R.id.layoutMapContainer) as FrameLayout
        mapContainer.dispatchTouchEvent(event)
        return true
    }
}
