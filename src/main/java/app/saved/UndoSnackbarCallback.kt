/*
 * Deletes a saved connection from the repository once its undo snackbar is dismissed.
 */
package app.saved

import com.google.android.material.snackbar.Snackbar
import de.talsavel.android.model.saved.SavedConnection

class UndoSnackbarCallback(
    private val owner: SavedConnectionsFragment,
    private val connection: SavedConnection
) : Snackbar.Callback() {
    /**
     * Runs on every dismissal event unless UndoClickListener has removed this callback first.
     */
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        (owner.savedConnectionManager as SavedConnectionRepository).delete(connection)
    }
}
