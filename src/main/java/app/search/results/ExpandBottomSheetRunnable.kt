/*
 * A posted task that expands the bottom sheet only if the fragment still has a view and the sheet
 * is collapsed, leaving any other state alone.
 */
package app.search.results

import app.core.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ExpandBottomSheetRunnable(
    val fragment: BaseFragment,
    val bottomSheetBehavior: BottomSheetBehavior<*>
) : Runnable {
    override fun run() {
        if (fragment.view != null && bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
