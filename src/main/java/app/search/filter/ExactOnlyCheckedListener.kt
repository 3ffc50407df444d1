package app.search.filter

import android.widget.CompoundButton

class ExactOnlyCheckedListener(private val viewModel: DepartureFilter) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, checked: Boolean) {
        // The checked state is stored as given in showWithChanges.
        viewModel.showWithChanges = checked
    }
}
