package app.search.advices2

import app.search.filter.DepartureFilter
import app.search.results.FilteredConnectionList
import com.trello.navi.Event
import d.l.a.a_2
import d.l.a.b_2
import de.raumobil.android.talsavel.R

class ResetFilterPresenter(
    private val filterViewModel: DepartureFilter,
    private val list: FilteredConnectionList,
    component: b_2
) : ListItemPresenter(false, R.layout.item_reset_filter),
    DepartureFilter.Presenter, a_2 {
    init {
        filterViewModel.addPresenter(this)
        component.a(Event.j, this)
        // Visible only when some filter is off its default and there are connections to reset;
        // onFilterChanged repeats the same check.
        setVisible(!filtersAtDefault() && !list.isEmpty())
    }

    /**
     * Stops filter callbacks to this presenter.
     */
    override fun a(o: Void?) {
        filterViewModel.removePresenter(this)
    }

    override fun onFilterChanged() {
        setVisible(!filtersAtDefault() && !list.isEmpty())
    }

    override fun onActivate() {
        filterViewModel.resetFilters()
    }

    private fun filtersAtDefault(): Boolean {
        return with (filterViewModel) {
            // Default means changes shown, not only recommended, no stop with connections hidden,
            // no price or duration limit and the full 0..24 range. A hidden stop with a count of 0
            // still counts as default.
            showWithChanges2 && !showOnlyRecommended2
                && departureStops.values.none { it.count > 0 && !it.shown }
                && arrivalStops.values.none { it.count > 0 && !it.shown }
                && maxPrice2 == Float.MAX_VALUE
                && departureRange2 == 0..24
                && maxDuration2 == Long.MAX_VALUE
        }
    }
}
