/*
 * Prepares the search results screen once the host fragment's activity exists. It clears the child
 * back stack, registers the menu controller as handler 1, hooks a filter callback into the bottom
 * sheet and makes the sorting header toggle the sheet.
 */
package app.analytics.callback

import android.os.Bundle
import android.widget.FrameLayout
import app.search.filter.FilterBottomSheetCallback
import app.util.popAllBackStack
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.trello.navi.Listener
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.search.view.SearchSortingLayout
import de.raumobil.android.talsavel.R

/**
 * Registers the menu controller and sets up the filter bottom sheet and its header toggle.
 */
internal class BottomSheetStateObserver<T>(private val presenter: SearchMenuController,
    val fragment: SearchResultsHostFragment) : Listener<Bundle> {

  override fun call(value: Bundle?) {
    fragment.childFragmentManager.popAllBackStack()
    fragment.baseActivity.registerHandler(1, presenter)

    // The !! throws if there is no view or no such id.
    val sheet = fragment.view?.findViewById<FrameLayout>(R.id.parentBottomSheet)!!
    val bottomSheetCallback = FilterBottomSheetCallback(sheet).apply {
      BottomSheetBehavior.from(sheet).addBottomSheetCallback(this)
    }
    // The tag keeps the callback reachable from the sheet view.
    sheet.setTag(R.id.callback, bottomSheetCallback)

    fragment.view?.findViewById<SearchSortingLayout>(R.id.extendedFilterHeader)!!
        .setOnClickListener(BottomSheetToggleListener(this))
  }
}
