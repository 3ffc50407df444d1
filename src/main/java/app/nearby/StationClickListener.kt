/*
 * On click, reads the StationItem kept in the row layout's tag. It then passes that item's name
 * and the layout to the adapter's listener, if one is set.
 */
package app.nearby

import android.view.View
import de.talsavel.android.view.StationSearchItemLayout

class StationClickListener internal constructor(
  private val layout: StationSearchItemLayout,
  private val adapter: StationListAdapter) : View.OnClickListener {

  override fun onClick(view: View) {
    val stationName = (layout.tag as StationItem).name
    adapter.listener?.selectStation(stationName, layout)
  }
}
