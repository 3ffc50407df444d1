/*
 * Decides field by field whether two connection results describe the same connection, leaving
 * price data out. matches checks a chain of fields joined by &&, so the first mismatch stops the
 * check and the comforts lambda runs only if every earlier field matched. It then compares the
 * step lists recursively. The class is open, and PriceAwareConnectionEquality extends it.
 */
package app.module.network.request

import de.talsavel.android.model.connection.ConnectionResult

open class ConnectionEquality : ConnectionEquator {
    override fun matches(c1: ConnectionResult, c2: ConnectionResult): Boolean {
        // Comforts are only compared once all other fields matched
        val comfortsMatch = {
            val comforts1 = c1.comforts
            val comforts2 = c2.comforts

            comforts1.size() == comforts2.size() &&
                    (0..(comforts1.size() - 1)).all {
                        // Comforts must hold the same keys in the same index order with equal
                        // values, so equal entries at different positions count as a mismatch.
                        comforts1.keyAt(it) == comforts2.keyAt(it) &&
                        comforts1.valueAt(it) == comforts2.valueAt(it)
                    }
        }

        if (!(c1.departureLocation == c2.departureLocation &&
                        c1.departureStop == c2.departureStop &&
                        c1.departure == c2.departure &&
                        c1.departureOffset == c2.departureOffset &&
                        c1.arrivalLocation == c2.arrivalLocation &&
                        c1.arrivalStop == c2.arrivalStop &&
                        c1.arrival == c2.arrival &&
                        c1.arrivalOffset == c2.arrivalOffset &&
                        c1.companyId == c2.companyId &&
                        c1.company == c2.company &&
                        c1.carrier == c2.carrier &&
                        c1.displayNameFormatted == c2.displayNameFormatted &&
                        c1.companyShortKey == c2.companyShortKey &&
                        c1.carrierShortKey == c2.carrierShortKey &&
                        c1.color == c2.color &&
                        c1.carrierColor == c2.carrierColor &&
                        c1.vehicleType == c2.vehicleType &&
                        c1.connectionType == c2.connectionType &&
                        comfortsMatch())) {
            return false
        }

        // Comparing lists for connections
        if ((c1.steps == null) != (c2.steps == null)) return false
        if (c1.steps != null || c2.steps != null) {
            val s1 = c1.steps!!
            val s2 = c2.steps!!
            // Both lists are non-null here because the check above rejects a one-sided null. Steps
            // are compared pair by pair through the virtual matches, so under
            // PriceAwareConnectionEquality each step must also match on price.
            if (s1.size != s2.size || s1.indices.any { !matches(s1[it], s2[it]) }) return false
        }

        return true
    }
}
