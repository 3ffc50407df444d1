/*
 * Wires up the filter panel. attach registers this object as a layout listener on the three
 * seekbars. On SDK 21 and up, it also links the extended filter's scrolling to the elevation of
 * the sorting header. It tints the header's filter icon and restores the sorting from the default
 * shared preferences. Each seekbar layout change posts a TouchDelegateSetup on that seekbar's
 * parent, which calls createTouchArea to build enlarged touch regions.
 */
package app.search.filter

import android.graphics.Rect
import android.os.Build
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import app.deeplink.ViewBoundsTouchDelegate
import app.util.dpToPx
import app.util.expandRect
import app.util.getParentViewGroup
import app.util.getRectRelativeTo
import app.util.getTintedDrawable
import app.util.setCompoundDrawables
import de.talsavel.android.search.view.SearchSortingLayout
import de.talsavel.android.view.CrystalRangeSeekbarX
import de.talsavel.android.view.CrystalSeekbarX
import de.raumobil.android.talsavel.R

/**
 * Einrichten von [TouchDelegateSetup] für Filter Seekbars
 */
object FilterLayoutListener : View.OnLayoutChangeListener {
    fun attach(layout: View) {
        layout.findViewById<CrystalSeekbarX>(R.id.seekBarMaxPrice).addOnLayoutChangeListener(this)
        layout.findViewById<CrystalRangeSeekbarX>(R.id.rangeBarDeparture).addOnLayoutChangeListener(this)
        layout.findViewById<CrystalSeekbarX>(R.id.seekBarDuration).addOnLayoutChangeListener(this)
        if (Build.VERSION.SDK_INT >= 21) {
            // The header's elevation is capped at 4 dp in pixels, a level it reaches once the
            // content has scrolled that far.
            val rangeOfUntransformedChange = dpToPx(layout.context, 4.toFloat()).toFloat()
            val sortingLayout = layout.findViewById<SearchSortingLayout>(R.id.extendedFilterHeader)
            layout.findViewById<NestedScrollView>(R.id.scrollViewExtendedFilter)?.setOnScrollChangeListener(
                SortingHeaderScrollListener(sortingLayout, rangeOfUntransformedChange)
            )
        }

        // The current end drawable (index 2) is passed back in together with the tinted filter
        // icon.
        layout.findViewById<TextView>(R.id.textViewFilterHeader).setCompoundDrawables(
                layout.context.getTintedDrawable(R.drawable.ic_action_filter, R.color.bls_secondary1, true),
                layout.findViewById<TextView>(R.id.textViewFilterHeader).compoundDrawables[2])

        PreferenceManager.getDefaultSharedPreferences(layout.context).also { prefs ->
            layout.findViewWithTag<SearchSortingLayout>("sorting")?.setFromPrefs(prefs)
        }
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val container = v.getParentViewGroup()
        val touchSlop = dpToPx(container.context, 16.toFloat())
        // Posting makes the setup run after the layout pass now in progress, and not inside it.
        container.post(TouchDelegateSetup(container, touchSlop))
    }

    fun createTouchArea(view: View, parent: ViewGroup, touchSlop: Int): ViewBoundsTouchDelegate {
        // Calculate seekbar positions
        val viewOnScreen = view.getRectRelativeTo(parent)
        // The touch area is a copy of the seekbar bounds, grown by touchSlop pixels. The delegate
        // also receives a separate rect with the plain bounds.
        val touchArea = Rect(viewOnScreen).also {
            it.expandRect(touchSlop)
        }

        return ViewBoundsTouchDelegate(touchArea, view, view.getRectRelativeTo(parent))
    }
}
