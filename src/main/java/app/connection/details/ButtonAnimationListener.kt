package app.connection.details

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

class ButtonAnimationListener(
    private val view: View,
    private val fragment: ConnectionDetailsFragment2
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Removes itself on the first pre-draw so the animation starts once. Returning true lets
        // that frame draw.
        return view.viewTreeObserver?.let { observer ->
            observer.removeOnPreDrawListener(this)

            if (fragment.view != null) {
                val button = fragment.requireView().findViewById<TextView>(R.id.buttonBook)
                // The button starts offset by its distance to the bottom, then slides back to its
                // laid-out position after 300 ms.
                button.translationY = fragment.distanceToBottom(
                    fragment.requireView().findViewById<TextView>(R.id.buttonBook)
                )
                button.animate()
                    .translationY(0f)
                    .setStartDelay(200 + 100L)
                    .setInterpolator(b.m.a.a.c_2())
                    .start()
            }

            true
        } ?: true
    }
}
