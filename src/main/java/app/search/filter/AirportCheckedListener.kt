package app.search.filter

import android.widget.CompoundButton

class AirportCheckedListener(private val viewModel: DepartureFilter) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, checked: Boolean) {
        // The checked state is stored as given in showOnlyRecommended.
        viewModel.showOnlyRecommended = checked
    }
}
