/*
 * Promotes car connections. A result counts when it has the TYPE_CAR flag. The item is visible
 * only when the lowest matching price is below maxPrice and the device language is in languages.
 */
package app.search.advices2

import android.graphics.Color
import app.util.hasFlag
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.locations.LocationsResult
import de.raumobil.android.talsavel.R
import java.util.Locale

class BlaBlaCarPromoteItem(
    locations: LocationsResult,
    twoRows: Boolean,
    private val languages: Set<String>) : PromoteItem(
        if (twoRows) R.layout.item_promote_transport_two_rows else R.layout.item_promote_transport_single_row,
        "filter_car", Color.parseColor("#054752"), "BlaBlaCar", 2, locations) {

    /**
     * For example, twoRows false gives "promote_bbc_de_singleRow".
     */
    override val title = "promote_bbc_de_" + if (twoRows) "twoRows" else "singleRow"

    override fun isVisible(): Boolean {
        // If the results hold no TYPE_BUS entries, maxPrice stays 0, so this is false.
        return lowestPrice < maxPrice && Locale.getDefault().language in languages
    }

    override fun isEligible(result: ConnectionResult): Boolean {
        return hasFlag(result.connectionType, ConnectionResult.TYPE_CAR)
    }

    override fun isCheaper(result: ConnectionResult): Boolean {
        // With no cheapest result yet, Float.MAX_VALUE makes the first eligible result win.
        return result.price < (cheapest?.price ?: Float.MAX_VALUE)
    }

}
