/*
 * A dialog checkbox toggle selects or deselects the stop at that position and then redraws the
 * stop list. It throws if the item has no entry in stopsById.
 */
package app.search.filter

import android.content.DialogInterface

internal class MultiChoiceClickListener(
    private val refs: FilterPresenter.StopsRefs,
    private val items: MutableList<String>,
    private val owner: FilterPresenter
) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        owner.selectStop(refs.stopsById, refs.stopsById[items[which]]!!.name, isChecked)
        owner.refreshStops()
    }
}
