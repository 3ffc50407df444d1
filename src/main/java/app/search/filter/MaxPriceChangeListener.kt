package app.search.filter

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import d.a.a.a.d_2

class MaxPriceChangeListener(private val seekbar: CrystalSeekbar, private val viewModel: DepartureFilter) : d_2 {
    override fun a(number: Number) {
        // The top step means no price limit. Other steps are halved, so 25 gives 12.5.
        viewModel.maxPriceAlias = if (number.toInt() == seekbar.maxValue.toInt()) {
            Float.POSITIVE_INFINITY
        } else {
            number.toInt().toFloat() / 2
        }
    }
}
