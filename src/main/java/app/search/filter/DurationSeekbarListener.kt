/*
 * Stores the released duration thumb as the filter's maximum duration, with each step worth five
 * minutes.
 */
package app.search.filter

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener
import java.util.concurrent.TimeUnit

class DurationSeekbarListener(private val seekbar: CrystalSeekbar, private val viewModel: DepartureFilter) : OnSeekbarFinalValueListener {
    override fun finalValue(number: Number) {
        val duration = TimeUnit.MINUTES.toMillis(number.toInt() * 5L)
        // A thumb whose duration exactly equals longestDuration stores Long.MAX_VALUE instead of
        // that duration.
        viewModel.maxDuration = if (duration == viewModel.longestDuration) {
            Long.MAX_VALUE
        } else {
            duration
        }
    }
}
