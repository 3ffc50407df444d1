/*
 * Shows nearby-station results in the layout. A non-empty list fills the adapter and the map
 * markers and scrolls back to the top. An empty list shows the error text. The progress bar is
 * hidden in both cases.
 */
package app.nearby

import android.view.View
import app.api.SearchApi
import de.talsavel.android.model.geo.Station
import de.talsavel.android.stationsearch.NearbySearchLayout

class NearbyResultsCallback(val layout: NearbySearchLayout,
                            api: SearchApi) :
        StationResultsHandler(api) {

    override fun onResult(results: List<Station>) {
        if (results.isNotEmpty()) {
            layout.textViewError.visibility = View.GONE
            layout.progressBar.visibility = View.GONE
            layout.listAdapter.stations = results
            layout.setMarkers(results)
            layout.layoutManager.scrollToPosition(0)
        } else {
            layout.textViewError.visibility = View.VISIBLE
            layout.progressBar.visibility = View.GONE
        }
    }

}
