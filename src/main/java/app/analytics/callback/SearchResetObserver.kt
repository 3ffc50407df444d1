package app.analytics.callback

import de.talsavel.android.search.SearchResultsHostFragment
import events.callback.EventCallback

/**
 * Unregisters the menu controller from the fragment.
 */
internal class SearchResetObserver<T>(
    private val presenter: SearchMenuController,
    val fragment: SearchResultsHostFragment
) : EventCallback<Void> {

  override fun onEvent(value: Void?) {
    // Reverses the add made by BottomSheetStateObserver for the same controller.
    fragment.getHandlerRegistry().remove(presenter)
  }
}
