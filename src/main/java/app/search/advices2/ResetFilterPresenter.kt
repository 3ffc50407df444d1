/*
 * Shows a non-fixed row offering to reset the departure filters, and activating it calls
 * resetFilters. The presenter registers with the filter when built and unregisters on DESTROY.
 * Unlike the inexact row, a filter callback here only updates visibility and does not refresh the
 * row.
 */
package app.search.advices2

import app.search.filter.DepartureFilter
import app.search.results.ConnectionResultsOwner
import com.trello.navi.Event
import com.trello.navi.Listener
import com.trello.navi.NaviComponent
import de.raumobil.android.talsavel.R

class ResetFilterPresenter(
    private val filterViewModel: DepartureFilter,
    private val list: ConnectionResultsOwner,
    component: NaviComponent
) : ListItemPresenter(false, R.layout.item_reset_filter),
    DepartureFilter.Presenter, Listener<Void> {
    init {
        filterViewModel.addPresenter(this)
        component.addListener(Event.DESTROY, this)
        // Visible only when some filter is off its default and there are connections to reset;
        // getMaxPrice repeats the same check.
        setVisible(!filtersAtDefault() && !list.isEmpty())
    }

    override fun call(o: Void?) {
        filterViewModel.removePresenter(this)
    }

    override fun getMaxPrice() {
        setVisible(!filtersAtDefault() && !list.isEmpty())
    }

    override fun onActivate() {
        filterViewModel.resetFilters()
    }

    /**
     * Worked example: hiding one departure stop whose count is 3 makes this false, so the reset
     * row can appear.
     */
    private fun filtersAtDefault(): Boolean {
        return with (filterViewModel) {
            showWithChanges && !showOnlyRecommended
                && departureStops.values.none { it.count > 0 && !it.shown }
                && arrivalStops.values.none { it.count > 0 && !it.shown }
                && maxPrice == Float.POSITIVE_INFINITY
                && departureRange == 0..24
                && maxDuration == Long.MAX_VALUE
        }
    }
}
