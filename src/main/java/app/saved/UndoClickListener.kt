/*
 * Restores saved connections removed from the list when the snackbar's undo action is clicked.
 */
package app.saved

import android.view.View
import app.util.lengthOf
import com.google.android.material.snackbar.Snackbar
import de.talsavel.android.model.saved.SavedConnection
import kotlin.jvm.internal.Ref

class UndoClickListener(
    internal val snackbar: Snackbar,
    internal val owner: SavedConnectionsFragment,
    internal val insertIndex: Ref.IntRef,
    internal val removedItems: List<SavedConnection>,
    internal val range: IntRange,
    internal val undoCallback: UndoSnackbarCallback
) : View.OnClickListener {
    override fun onClick(v: View) {
        // insertIndex is a shared reference, so its value is read at click time rather than when
        // the listener was built.
        owner.items.addAll(insertIndex.element, removedItems)
        // The number of inserted rows comes from the length of range.
        owner.adapter.notifyItemRangeInserted(insertIndex.element, range.lengthOf())
        // Removing the callback stops its onDismissed from deleting the connection that was just
        // restored.
        snackbar.removeCallback(undoCallback)
    }
}
