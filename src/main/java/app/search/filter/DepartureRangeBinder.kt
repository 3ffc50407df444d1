package app.search.filter

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener

/**
 * Stores the final thumb values as the departure hour range, like its price and duration
 * siblings do for their values.
 */
class DepartureRangeBinder(private val seekbar: CrystalRangeSeekbar, private val viewModel: DepartureFilter) : OnRangeSeekbarFinalValueListener {
    override fun finalValue(minValue: Number, maxValue: Number) {
        viewModel.departureRange = minValue.toInt()..maxValue.toInt()
    }
}
