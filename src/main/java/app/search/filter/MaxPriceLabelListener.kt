package app.search.filter

import android.widget.TextView

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import d.a.a.a.c_2
import de.raumobil.android.talsavel.R

import android.view.View

class MaxPriceLabelListener(private val seekbar: CrystalSeekbar, private val presenter: FilterPresenter, private val layout: View) : c_2 {
    /**
     * Seekbar steps are half units, so step 25 is shown as 12.5.
     */
    override fun a(number: Number) {
        layout.findViewById<TextView>(R.id.textViewSelectedMaxPrice).text =
                presenter.formatPriceOf(number.toInt() / 2.0f)
    }
}
