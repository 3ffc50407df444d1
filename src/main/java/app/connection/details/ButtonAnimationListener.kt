/*
 * Runs a one-shot pre-draw hook that moves the book button down by distanceToParentBottom and then
 * animates it back to its laid-out position after a 300 ms delay.
 */
package app.connection.details

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

class ButtonAnimationListener(
    private val view: View,
    private val fragment: ConnectionDetailsFragment2
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // It unregisters itself first so the slide runs only on the first frame, and it returns
        // true in every case so drawing is never cancelled.
        return view.viewTreeObserver?.let { observer ->
            observer.removeOnPreDrawListener(this)

            // Skips the animation when the fragment's view is gone, because requireView would
            // throw.
            if (fragment.view != null) {
                val button = fragment.requireView().findViewById<TextView>(R.id.buttonBook)
                button.translationY = with(fragment) {
                    requireView().findViewById<TextView>(R.id.buttonBook).distanceToParentBottom()
                }
                button.animate()
                    .translationY(0f)
                    .setStartDelay(200 + 100L)
                    .setInterpolator(LinearOutSlowInInterpolator())
                    .start()
            }

            true
        } ?: true
    }
}
