/*
 * Shows the favorites list as station rows. items wraps favorites in a MappedList that turns each
 * string into a StationItem whose name and label are the same text. Store changes become
 * single-row insert or remove notifications.
 */
package app.nearby

import android.content.Context
import app.util.MappedList
import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided

@AutoFactory
internal class HistoryAdapter constructor(context: Context, @Provided favoritesProvider: StringList)
        : StationListAdapter(context, favoritesProvider) {

    override val items: List<StationItem> = MappedList(favorites, StringToSuggestion.instance)

    override fun onItemAdded(value: String, position: Int) {
        val index = favorites.indexOf(value)
        notifyItemRangeInserted(index, 1)
    }

    override fun onItemRemoved(value: String, position: Int) {
        // Uses the position given by the store, because the removed value can no longer be found
        // in favorites.
        notifyItemRangeRemoved(position, 1)
    }

    private class StringToSuggestion private constructor() : (String) -> StationItem {

        override fun invoke(string: String) = StationItem(string, string, false)

        companion object {
            val instance = StringToSuggestion()
        }
    }
}
