package app.search.view

import android.view.View
import de.talsavel.android.search.view.TransportTypeToggleLayout
import app.search.results.FilterSortPrefs

/** This [View.OnClickListener] toggles the filter for the transportation type of a [TransportTypeToggleLayout]. */
class TransportToggleClickListener(
        private val transportType: Int,
        private val toggleLayout: TransportTypeToggleLayout
) : View.OnClickListener {

    /**
     * The clicked view is ignored. The filter is toggled in toggleLayout's preferences for
     * transportType.
     */
    override fun onClick(v: View) {
        FilterSortPrefs.toggleFilter(toggleLayout.preferences, transportType)
    }
}
