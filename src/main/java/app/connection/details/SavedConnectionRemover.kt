/*
 * Saves every connection returned by the fragment's connectionsToSave() through the repository. It
 * then shows a short toast and invalidates the options menu so it is rebuilt.
 */
package app.connection.details

import android.widget.Toast
import app.saved.SavedConnectionRepository
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.raumobil.android.talsavel.R

object SavedConnectionRemover {
    fun remove(fragment: ConnectionDetailsFragment2) {
        val steps = with(fragment) { connectionsToSave() }
        val manager = fragment.savedConnectionManager
        // Throws ClassCastException if the manager is not a SavedConnectionRepository. An empty
        // list saves nothing, but the toast still appears.
        steps.forEach { step -> (manager as SavedConnectionRepository).save(step) }
        with(fragment.requireActivity()) {
            Toast.makeText(this, R.string.saved_connection_removed, Toast.LENGTH_SHORT).show()
        }

        fragment.activity?.invalidateOptionsMenu()
    }
}
