/*
 * A long press on a dialog item makes that stop the only one shown. The stop's flag, the checked
 * array and the dialog list are all updated together, and then the filters are reset. Each item
 * string is used both as a key into stopsById and as the name it is compared with.
 */
package app.search.filter

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog

internal class ItemLongClickListener(
    private val adapter: AlertDialog,
    private val refs: FilterPresenter.StopsRefs,
    private val items: MutableList<String>,
    private val checked: BooleanArray,
    private val owner: FilterPresenter
) : AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        val clickedTag = items[position]
        
        for (i in items.indices) {
            val tag = items[i]
            // Throws if an item has no entry in stopsById.
            val station = refs.stopsById[tag]!!
            val isClicked = station.name == clickedTag
            station.shown = isClicked
            checked[i] = isClicked
            adapter.listView.setItemChecked(i, isClicked)
        }
        
        owner.viewModel.resetFilters()
        // Returning true consumes the long press, so no normal click follows it.
        return true
    }
}
