/*
 * Looks up the BottomSheetBehavior of the results fragment's parentBottomSheet frame. The result
 * is null when the view isn't created or the frame is absent, and then isSheetExpanded reports
 * false.
 */
package app.search.results

import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

fun SearchResultsHostFragment.getBottomSheetBehavior() = view?.findViewById<FrameLayout>(R.id.parentBottomSheet)?.let { BottomSheetBehavior.from(it) }

/**
 * True only when the bottom sheet is currently expanded.
 */
fun SearchResultsHostFragment.isSheetExpanded(): Boolean {
    return getBottomSheetBehavior()?.state == BottomSheetBehavior.STATE_EXPANDED
}
