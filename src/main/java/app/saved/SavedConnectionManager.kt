/*
 * Declares the operations on saved connections: checking and saving search results, looking up a
 * saved connection with its deep link, deleting, pruning departed entries by date, listing them,
 * and converting a saved connection back to a search result.
 */
package app.saved

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.saved.SavedConnection
import org.threeten.bp.LocalDate

/**
 * Abstraction for the saved connection manager.
 */
interface SavedConnectionManager {
    fun isSaved(result: ConnectionResult): Boolean

    fun save(result: ConnectionResult)

    suspend fun lookupDeepLinkAndSavedConnection(result: ConnectionResult, searchArgs: SearchArgs?, preSaved: Boolean): SavedConnection?

    fun delete(savedConnection: SavedConnection)

    fun removeDeparted(now: LocalDate)

    fun getSavedConnections(): List<SavedConnection>

    fun toConnectionResult(savedConnection: SavedConnection): ConnectionResult?
}
