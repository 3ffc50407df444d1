/*
 * Promotes train connections whose company key, in upper case, is one of three fixed keys. The
 * item is visible when the lowest matching price is under twice maxPrice, or when the cheapest
 * match is in EUR and within 0.01 of 19.
 */
package app.search.advices2

import android.graphics.Color
import app.util.hasFlag
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.locations.LocationsResult
import de.raumobil.android.talsavel.R
import kotlin.math.abs

/** Heuristically choose which cheap DB tickets to promote. */
class DbPromoteItem(locations: LocationsResult, twoRows: Boolean) : PromoteItem(
    if (twoRows) R.layout.item_promote_transport_two_rows else R.layout.item_promote_transport_single_row,
    "filter_train", Color.parseColor("#ff0000"), "Deutsche Bahn", 3, locations) {
    override val title = "promote_db_" + if (twoRows) "twoRows" else "singleRow"
    override fun isVisible(): Boolean {
        // cheapest is a var of another class and cannot be smart-cast, so it is copied to a local
        // first.
        val cheapest = this.cheapest
        // For example, maxPrice 20 and lowestPrice 35 give 35 < 40, so the item is visible. A
        // cheapest match of 19.00 EUR passes even when maxPrice is 0.
        return lowestPrice < maxPrice * 2 ||
                cheapest != null && cheapest.currencyCode == "EUR" && abs(cheapest.price - 19f) < 0.01
    }

    override fun isEligible(result: ConnectionResult): Boolean {
        return hasFlag(result.connectionType, ConnectionResult.TYPE_TRAIN) &&
                result.companyShortKey?.toUpperCase() in dbCompanyKeys
    }

    override fun isCheaper(result: ConnectionResult): Boolean {
        return result.price < (cheapest?.price ?: Float.MAX_VALUE)
    }

    companion object {
        private val dbCompanyKeys = setOf("DBB", "CNL", "DBX")
    }
}
