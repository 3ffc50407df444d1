/*
 * Decides whether two connection results count as the same connection.
 */
package app.module.network.request

import de.talsavel.android.model.connection.ConnectionResult

interface ConnectionEquator {
    fun matches(c1: ConnectionResult, c2: ConnectionResult): Boolean
}
