/*
 * Holds search results: search empties the list, shows the progress view and refills stations from
 * the auto-complete callback. Favorite changes re-run the stored query and move, insert or remove
 * just the affected row.
 */
package app.nearby

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.animateVisibility
import app.util.setVisibility
import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided

@AutoFactory
internal class SearchResultsAdapter constructor(
    context: Context,
    private val layoutManager: LinearLayoutManager,
    private val progressView: View,
    @Provided favoritesProvider: StringList,
    @Provided private val autoCompleteProvider: AutoCompleteProvider,
    @Provided private val recentList: List<String>
) : StationListAdapter(context, favoritesProvider) {
  var stations = emptyList<StationItem>()
  /**
   * True from the start of search until its callback arrives; EmptyResultsPager reads it to keep
   * the empty view hidden meanwhile.
   */
  var loading: Boolean = false
  /**
   * Last query passed to search, reused when favorites change.
   */
  var query = ""

  override val items: List<StationItem>
    get() = stations

  /**
   * Does not call the base bind, so it repeats bindItem's work and adds the recent mark from
   * recentList.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    with(holder as StationItemHolder) {
      with(stations[position]) {
        layout.bind(displayName, favorites.contains(name))
        layout.tag = this
      }
      with(stations[position]) { layout.setRecent(this.name in recentList) }
    }
  }

  override fun bindItem(holder: StationItemHolder, position: Int) {
    with(stations[position]) {
      holder.layout.bind(displayName, favorites.contains(name))
      holder.layout.tag = this
    }
    with(stations[position]) { holder.layout.setRecent(this.name in recentList) }
  }

  override fun onItemAdded(item: String, position: Int) {
    // Index is taken before the re-query; e.g. a row at 4 that is now at 0 is reported as moved
    // from 4 to 0, then rebound to refresh its star.
    val lastPosition = stations.indexOfFirst { it.name == item }
    autoCompleteProvider.search(query) {
      stations = it
      val newPosition = stations.indexOfFirst { it.name == item }
      if (lastPosition >= 0 && newPosition >= 0) {
        notifyItemMoved(lastPosition, newPosition)
        notifyItemRangeChanged(newPosition, 1)
      } else if (newPosition >= 0) {
        notifyItemInserted(newPosition)
      }
      layoutManager.scrollToPosition(newPosition)
    }
  }

  override fun onItemRemoved(item: String, position: Int) {
    val lastPosition = stations.indexOfFirst { it.name == item }
    // Removed names that are not currently shown need no update.
    if (lastPosition < 0) return
    autoCompleteProvider.search(query) {
      stations = it
      val newPosition = stations.indexOfFirst { it.name == item }
      if (lastPosition >= 0 && newPosition >= 0) {
        notifyItemMoved(lastPosition, newPosition)
        // Keeps the top of the list in view when the former first row moved.
        if (lastPosition == 0) {
          layoutManager.scrollToPosition(0)
        }
        notifyItemRangeChanged(newPosition, 1)
      } else if (lastPosition >= 0) {
        notifyItemRemoved(lastPosition)
      }
    }
  }

  fun search(query: String) {
    // Cleared and marked loading before querying, so stale rows vanish at once and the empty view
    // stays hidden.
    loading = true
    stations = emptyList()
    notifyDataSetChanged()
    progressView.setVisibility(true, animate = false, delay = 500)

    this.query = query
    autoCompleteProvider.search(query) {
      stations = it
      notifyDataSetChanged()
      loading = false
      progressView.animateVisibility(false, delay = 0)
    }
  }
}
