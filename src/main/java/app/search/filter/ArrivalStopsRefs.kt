/*
 * Connects the filter presenter to the arrival-stop part of the filter layout and to the
 * DepartureFilter state. The container and button are looked up in the view again on every access.
 * The stop map and the name list are read live from the state, so changes to the map show up in
 * DepartureFilter.
 */
package app.search.filter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import de.raumobil.android.talsavel.R

internal class ArrivalStopsRefs(
    val view: View,
    val state: DepartureFilter
) : FilterPresenter.StopsRefs {
    override val checkboxContainer: ViewGroup
        get() = view.findViewById<LinearLayout>(R.id.layoutFilterArrivalStops)
    
    override val showMoreView: View
        get() = view.findViewById<Button>(R.id.buttonFilterShowMoreArrival)
    
    override val stopsById: MutableMap<String, StationFilterData>
        get() = state.arrivalStops
    
    override val titleRes: Int = R.string.choose_arrival_stations
    
    override val list: List<String> get() = state.arrivalStopNames
}
