/*
 * List adapter over stations whose row labels carry their position, such as "1. Central". The add
 * and remove callbacks only redraw the matching row.
 */
package app.nearby

import android.content.Context
import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided
import de.talsavel.android.model.geo.Station

/**
 * The generated factory injects StringList, and callers pass in the Context.
 */
@AutoFactory
class StationFavoritesList(c: Context, @Provided favoritesProvider: StringList) :
        StationListAdapter(c, favoritesProvider) {

    override var items: List<StationItem> = emptyList()

    var stations: List<Station> = emptyList()
        set(value) {
            field = value
            // Setting stations rebuilds every item and then refreshes the whole list.
            items = value.mapIndexed { i, (_, name, _, _) ->
                StationItem(name, "${i + 1}. $name", false)
            }
            notifyDataSetChanged()
        }

    override fun onItemAdded(name: String, index: Int) {
        removeFavorite(name)
    }

    override fun onItemRemoved(name: String, index: Int) {
        removeFavorite(name)
    }

    fun removeFavorite(name: String) {
        // Only the first row with that name is refreshed, and a name that is not in the list does
        // nothing.
        items.indexOfFirst { it.name == name }.takeIf { it >= 0 }?.also {
            notifyItemRangeChanged(it, 1)
        }
    }

}
