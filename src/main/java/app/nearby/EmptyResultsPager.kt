/*
 * Controls the empty-results view through the base observer, which watches the given adapter.
 */
package app.nearby

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.EmptyViewObserver
import de.talsavel.android.stationsearch.StationSearchFragment

internal class EmptyResultsPager(
    private val adapter: StationSearchFragment.StationSearchAdapter,
    textView: TextView,
    private val observedAdapter: RecyclerView.Adapter<*>,
    emptyView: View
) : EmptyViewObserver(
    observedAdapter,
    emptyView) {
  /**
   * Counts as empty only with zero items and no search in progress, so the empty view stays hidden
   * while results load.
   */
  override val isEmpty: Boolean
    get() = observedAdapter.itemCount == 0 && !adapter
        .searchAdapter
        .loading
}
