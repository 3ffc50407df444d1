/*
 * Base adapter for station lists: subclasses supply items, and each row inflates a
 * StationSearchItemLayout whose star toggle adds or removes favorites and whose click goes to
 * StationClickListener. The adapter registers itself as a favorites listener on construction, so
 * subclasses receive the favorite add and remove callbacks.
 */
package app.nearby

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.talsavel.android.view.StationSearchItemLayout
import de.raumobil.android.talsavel.R

abstract class StationListAdapter constructor(
    context: Context,
    val favoritesProvider: StringList
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StringList.Listener {
  /**
   * Requires the provider to be a StringListStore; any other StringList fails this cast at
   * construction.
   */
  protected val favorites = (favoritesProvider as StringListStore).diskList.readOnlyList
  var listener: SearchMarker? = null
  private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  protected abstract val items: List<StationItem>

  init {
    (favoritesProvider as StringListStore).addListener(this)
  }

  class StationItemHolder(val layout: StationSearchItemLayout) : RecyclerView.ViewHolder(layout)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    bindItem(holder as StationItemHolder, position)
  }

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val layout = inflater.inflate(R.layout.item_station_search,
                                      parent, false) as StationSearchItemLayout
    // Toggle state is written straight to the provider; the row itself is not rebound here.
    layout.onFavoritesToggleListener = { name, isFavorite ->
      if (isFavorite) {
        this@StationListAdapter.favoritesProvider.add(name)
      } else this@StationListAdapter.favoritesProvider.remove(name)
    }
    layout.setOnClickListener(StationClickListener(layout, this))

    return StationItemHolder(layout)
  }

  protected open fun bindItem(holder: StationItemHolder, position: Int) {
    with(items[position]) {
      holder.layout.bind(displayName, favorites.contains(name))
      holder.layout.tag = this
    }
  }
}
