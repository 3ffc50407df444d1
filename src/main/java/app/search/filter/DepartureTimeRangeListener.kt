package app.search.filter

import android.view.View
import android.widget.TextView

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import d.a.a.a.a_2
import de.raumobil.android.talsavel.R

class DepartureTimeRangeListener(private val seekbar: CrystalRangeSeekbar, private val presenter: FilterPresenter, private val layout: View) : a_2 {
    /**
     * This updates only the label. Both thumb values are truncated to Int before formatting.
     */
    override fun a(numberMin: Number, numberMax: Number) {
        layout.findViewById<TextView>(R.id.textViewSelectedDepartureTime).text =
                presenter.formatTimeOf(numberMin.toInt(), numberMax.toInt())
    }
}
