package app.nearby

/**
 * Empty marker type, held as the optional listener in StationListAdapter.
 */
interface SearchMarker {
}
