/*
 * A long press on a stop view shows only the stop whose name equals the view's tag and hides all
 * others. It then resets the filters and calls the hide callback.
 */
package app.search.filter

import android.view.View
import kotlin.jvm.internal.Ref

internal class LongClickListener(
    station: StationFilterData,
    private val refs: FilterPresenter.StopsRefs,
    ref: Ref.IntRef,
    index: Int,
    private val owner: FilterPresenter
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        for (station: StationFilterData in refs.stopsById.values) {
            station.shown = station.name == view.tag
        }
        owner.viewModel.resetFilters()
        owner.onHideListener?.invoke()
        return true
    }
}
