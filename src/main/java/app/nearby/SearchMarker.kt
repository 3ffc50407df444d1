package app.nearby

import de.talsavel.android.view.StationSearchItemLayout

/**
 * Receives the chosen station, held as the optional listener in StationListAdapter.
 */
interface SearchMarker {
  fun selectStation(item: String, view: StationSearchItemLayout?)
}
