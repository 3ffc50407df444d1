/*
 * Keeps the header arrow of a filter bottom sheet in step with the sheet and passes each state
 * change to the registered listeners. The arrow is a RotateDrawable with levels from 0 to 10000.
 * init sets it from the current state, onSlide turns it while the sheet opens, and onStateChanged
 * snaps it to one end. Collapsing also scrolls the extended filter back to its top.
 */
package app.search.filter

import android.annotation.SuppressLint
import android.graphics.drawable.RotateDrawable
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.util.resetLevel
import de.raumobil.android.talsavel.R

import kotlin.math.min

class FilterBottomSheetCallback(val bottomSheet: View) : BottomSheetBehavior.BottomSheetCallback() {

    interface Listener {
        fun onStatusChanged(status: Int)
    }

    /**
     * The header's third compound drawable (index 2, the end slot) must be a RotateDrawable, or
     * this cast throws.
     */
    private val arrowDrawable = bottomSheet.findViewById<TextView>(R.id.textViewFilterHeader).compoundDrawables[2] as RotateDrawable
    val behavior = BottomSheetBehavior.from(bottomSheet)!!
    val listeners = mutableListOf<Listener>()

    init {
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            arrowDrawable.level = 10000
        } else {
            arrowDrawable.resetLevel()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        if (slideOffset > 0) {
            // Full rotation comes at half the slide. An offset of 0.25 gives level 5000, and any
            // offset from 0.5 up gives 10000. Offsets of zero or below leave the level as it is.
            arrowDrawable.level = (min(1.0f, slideOffset / 0.5f) * 10000).toInt()
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun onStateChanged(sheet: View, state: Int) {
        // Notify listeners from last to first
        for (i in listeners.size - 1 downTo 0) {
            listeners[i].onStatusChanged(state)
        }
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> arrowDrawable.level = 10000
            BottomSheetBehavior.STATE_COLLAPSED -> {
                sheet.findViewById<NestedScrollView>(R.id.scrollViewExtendedFilter).scrollTo(0, 0)
                arrowDrawable.level = 0
            }
        }
    }

    fun removeListener(listener: Listener) = listeners.remove(listener)
}
