/*
 * Operations on saved connections and their stored results; SavedConnectionRepository returns null
 * from saveWithResult when the result can't be written, and from loadResult when none can be read.
 */
package app.cache

import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.saved.SavedConnection

/**
 * The saved connection store; SavedConnectionRepository implements it.
 */
interface SavedConnectionStore {
    fun findPreSaved(): List<SavedConnection>
    fun findNotPreSaved(): List<SavedConnection>
    fun delete(connection: SavedConnection)
    fun save(connection: SavedConnection)
    fun saveWithResult(connection: SavedConnection, result: ConnectionResult): SavedConnection?
    fun loadResult(connection: SavedConnection): ConnectionResult?
}
