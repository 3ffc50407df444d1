/*
 * Stores the released price thumb as the maximum price, where each step is worth half a unit.
 */
package app.search.filter

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener

class MaxPriceChangeListener(private val seekbar: CrystalSeekbar, private val viewModel: DepartureFilter) : OnSeekbarFinalValueListener {
    override fun finalValue(number: Number) {
        // The last step stores positive infinity. Any other step is halved, so step 37 stores
        // 18.5.
        viewModel.maxPrice = if (number.toInt() == seekbar.maxValue.toInt()) {
            Float.POSITIVE_INFINITY
        } else {
            number.toInt().toFloat() / 2
        }
    }
}
