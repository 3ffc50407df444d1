/*
 * Shows the duration under the seekbar thumb while it moves, with each step worth five minutes,
 * through the presenter's duration formatter.
 */
package app.search.filter

import android.view.View
import android.widget.TextView

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener
import de.raumobil.android.talsavel.R

import java.util.concurrent.TimeUnit

class DurationLabelListener(private val seekbar: CrystalSeekbar, private val presenter: FilterPresenter, private val layout: View) : OnSeekbarChangeListener {
    override fun valueChanged(number: Number) {
        // Step 6 gives 30 minutes, or 1,800,000 ms; the 5L keeps the product a Long before the
        // conversion.
        val duration = TimeUnit.MINUTES.toMillis(number.toInt() * 5L)
        layout.findViewById<TextView>(R.id.textViewSelectedDuration).text =
                presenter.formatDuration(seekbar, duration)
    }
}
