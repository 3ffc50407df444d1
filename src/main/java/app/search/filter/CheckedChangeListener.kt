/*
 * Selects or deselects the stop named by the button's tag and then calls the owner's hide
 * callback, if one is set. The tag must be a String, or the cast throws.
 */
package app.search.filter

import android.widget.CompoundButton
import kotlin.jvm.internal.Ref

internal class CheckedChangeListener(
    station: StationFilterData,
    private val refs: FilterPresenter.StopsRefs,
    ref: Ref.IntRef,
    index: Int,
    private val owner: FilterPresenter
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        owner.selectStop(refs.stopsById, button.tag as String, isChecked)
        
        owner.onHideListener?.invoke()
    }
}
