/*
 * Hides the fragment's soft keyboard as soon as the user starts dragging the result list.
 */
package app.nearby

import androidx.recyclerview.widget.RecyclerView
import de.talsavel.android.stationsearch.StationSearchFragment

internal class AdapterScrollListener(
    private val adapter: StationSearchFragment.StationSearchAdapter
) : RecyclerView.OnScrollListener() {
  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    // Settling and idle states leave the keyboard alone.
    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
      adapter.fragment.hideKeyboard()
    }
  }
}
