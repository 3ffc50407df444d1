/*
 * A Runnable that installs one MultiTouchDelegate on the container. The delegate combines enlarged
 * touch areas for the price, departure range and duration seekbars, built by
 * FilterLayoutListener.createTouchArea. FilterLayoutListener posts it after each seekbar layout
 * change, so every run replaces the container's previous delegate.
 */
package app.search.filter

import android.view.ViewGroup

import app.deeplink.MultiTouchDelegate
import app.deeplink.ViewBoundsTouchDelegate
import de.talsavel.android.view.CrystalRangeSeekbarX
import de.talsavel.android.view.CrystalSeekbarX
import de.raumobil.android.talsavel.R

/**
 * Einrichten von [ViewBoundsTouchDelegate]s für Filter Seekbars
 */
class TouchDelegateSetup(private val container: ViewGroup, private val touchSlop: Int) : Runnable {
    override fun run() {
        // All three seekbar ids must be found inside container itself.
        container.touchDelegate = MultiTouchDelegate(
            listOf(
                FilterLayoutListener.createTouchArea(container.findViewById<CrystalSeekbarX>(R.id.seekBarMaxPrice), container, touchSlop),
                FilterLayoutListener.createTouchArea(container.findViewById<CrystalRangeSeekbarX>(R.id.rangeBarDeparture), container, touchSlop),
                FilterLayoutListener.createTouchArea(container.findViewById<CrystalSeekbarX>(R.id.seekBarDuration), container, touchSlop)
            ), container
        )
    }
}
