/*
 * When run, it hides the map placeholder background image, but only while the fragment is visible.
 * The check keeps a late post from calling requireView on a fragment without a view.
 */
package app.connection.details

import android.widget.ImageView
import app.util.setVisibility
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

class MapBackgroundFader(
    private val fragment: ConnectionDetailsFragment2
) : Runnable {

    override fun run() {
        if (fragment.isVisible) {
            fragment.requireView().findViewById<ImageView>(R.id.imageViewMapBackground).let {
                it.setVisibility(false)
            }
        }
    }
}
