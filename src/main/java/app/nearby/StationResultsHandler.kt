/*
 * Base results callback holding a SearchApi; onResult does nothing unless overridden.
 */
package app.nearby

import app.api.SearchApi
import de.talsavel.android.model.geo.Station

open class StationResultsHandler(
    val api: SearchApi
) {
  open fun onResult(results: List<Station>) {}
}
