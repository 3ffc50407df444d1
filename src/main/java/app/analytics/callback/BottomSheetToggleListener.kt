/*
 * Flips the owner fragment's bottom sheet between collapsed and expanded on each click.
 */
package app.analytics.callback

import android.view.View
import app.search.results.getBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Toggles the open and collapsed state of the owner's bottom sheet.
 */
internal class BottomSheetToggleListener(private val owner: BottomSheetStateObserver<*>) :
    View.OnClickListener {

  override fun onClick(view: View) {
    val bottomSheet = owner.fragment.getBottomSheetBehavior()
    bottomSheet?.apply {
      // Every non-collapsed state, including dragging or settling, collapses. A null behavior
      // means nothing happens.
      state = if (state == BottomSheetBehavior.STATE_COLLAPSED) {
        BottomSheetBehavior.STATE_EXPANDED
      } else {
        BottomSheetBehavior.STATE_COLLAPSED
      }
    }
  }
}
