package app.search.filter

import android.view.View
import android.widget.TextView

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import d.a.a.a.c_2
import de.raumobil.android.talsavel.R

import java.util.concurrent.TimeUnit

class DurationLabelListener(private val seekbar: CrystalSeekbar, private val presenter: FilterPresenter, private val layout: View) : c_2 {
    override fun a(number: Number) {
        // This uses the same 5-minute step as DurationSeekbarListener, so the label matches the
        // stored filter value.
        val duration = TimeUnit.MINUTES.toMillis(number.toInt() * 5L)
        layout.findViewById<TextView>(R.id.textViewSelectedDuration).text =
                presenter.formatDurationOf(seekbar, duration)
    }
}
