package app.search.filter

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import d.a.a.a.b_2

/**
 * This holds the seekbar and view model and defines no members of its own.
 */
class DepartureRangeBinder(private val seekbar: CrystalRangeSeekbar, private val viewModel: DepartureFilter) : b_2
