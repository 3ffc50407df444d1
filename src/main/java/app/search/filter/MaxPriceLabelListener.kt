/*
 * Shows the price under the thumb while it moves, halving the step value the same way
 * MaxPriceChangeListener does when it stores it.
 */
package app.search.filter

import android.widget.TextView

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener
import de.raumobil.android.talsavel.R

import android.view.View

class MaxPriceLabelListener(private val seekbar: CrystalSeekbar, private val presenter: FilterPresenter, private val layout: View) : OnSeekbarChangeListener {
    override fun valueChanged(number: Number) {
        layout.findViewById<TextView>(R.id.textViewSelectedMaxPrice).text =
                presenter.formatPrice(number.toInt() / 2.0f)
    }
}
