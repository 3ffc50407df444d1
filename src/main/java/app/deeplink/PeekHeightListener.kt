/*
 * Runs once before the next draw: it unregisters itself and then has the fragment set its peek
 * height. Returning true lets the draw go ahead.
 */
package app.deeplink

import android.view.View
import android.view.ViewTreeObserver

class PeekHeightListener(private val view: View, private val fragment: OutboundAppsFragment) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        view.viewTreeObserver?.let { observer ->
            observer.removeOnPreDrawListener(this)
            fragment.updatePeekHeight()
        }

        return true
    }
}
