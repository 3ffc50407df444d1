/*
 * Connects the filter presenter to the departure-stop part of the filter layout and to the
 * DepartureFilter state. Views are looked up on every access. The stop map and the name list come
 * live from the state, so edits made through stopsById change DepartureFilter itself.
 */
package app.search.filter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import de.raumobil.android.talsavel.R

internal class DepartureStopsRefs(
    val view: View,
    val state: DepartureFilter
) : FilterPresenter.StopsRefs {
    override val checkboxContainer: ViewGroup
        get() = view.findViewById<LinearLayout>(R.id.layoutFilterDepartureStops)
    
    override val showMoreView: View
        get() = view.findViewById<Button>(R.id.buttonFilterShowMoreDeparture)
    
    override val stopsById: MutableMap<String, StationFilterData>
        get() = state.departureStops
    
    override val titleRes: Int = R.string.choose_departure_stations
    
    override val list: List<String> get() = state.departureStopNames
}
