/*
 * Reverses the registration done by BottomSheetStateObserver by removing the menu controller from
 * the host activity's handlers.
 */
package app.analytics.callback

import de.talsavel.android.search.SearchResultsHostFragment
import com.trello.navi.Listener

/**
 * Unregisters the menu controller from the fragment.
 */
internal class SearchResetObserver<T>(
    private val presenter: SearchMenuController,
    val fragment: SearchResultsHostFragment
) : Listener<Void> {

  override fun call(value: Void?) {
    fragment.baseActivity.unregisterHandler(presenter)
  }
}
