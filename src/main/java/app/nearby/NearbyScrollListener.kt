/*
 * Keeps the selected station in step with the list. When the first visible row changes, that row
 * becomes selectedIndex and the map is set up again.
 */
package app.nearby

import androidx.recyclerview.widget.RecyclerView
import de.talsavel.android.stationsearch.NearbySearchLayout

class NearbyScrollListener(val layout: NearbySearchLayout) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val position = layout.layoutManager.findFirstVisibleItemPosition()
        if (layout.selectedIndex != position) {
            layout.selectedIndex = position
            layout.initMap()
        }
    }

}
