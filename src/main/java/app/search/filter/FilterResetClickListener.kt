/*
 * Calls resetFilters on the DepartureFilter whenever its view is clicked.
 */
package app.search.filter

import android.view.View

class FilterResetClickListener(private val viewModel: DepartureFilter) : View.OnClickListener {
    override fun onClick(view: View) {
        viewModel.resetFilters()
    }
}
