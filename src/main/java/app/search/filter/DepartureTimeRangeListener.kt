/*
 * Updates the departure time label while the range seekbar is dragged. Both thumb values go to the
 * presenter's clock-pair formatter as whole numbers.
 */
package app.search.filter

import android.view.View
import android.widget.TextView

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import de.raumobil.android.talsavel.R

class DepartureTimeRangeListener(private val seekbar: CrystalRangeSeekbar, private val presenter: FilterPresenter, private val layout: View) : OnRangeSeekbarChangeListener {
    override fun valueChanged(numberMin: Number, numberMax: Number) {
        // The label is looked up again in layout on every change, so its id must be present there.
        layout.findViewById<TextView>(R.id.textViewSelectedDepartureTime).text =
                presenter.formatClockPair(numberMin.toInt(), numberMax.toInt())
    }
}
