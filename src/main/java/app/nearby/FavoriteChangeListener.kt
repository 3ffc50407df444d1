/*
 * Reacts to favorite removals by offering an undo snackbar on the fragment; additions are ignored.
 */
package app.nearby

import com.google.android.material.snackbar.Snackbar
import de.talsavel.android.stationsearch.StationSearchFragment
import de.raumobil.android.talsavel.R

internal class FavoriteChangeListener(
    val fragment: StationSearchFragment
) : StringList.Listener {
  override fun onItemAdded(item: String, position: Int) {

  }

  override fun onItemRemoved(item: String, position: Int) {
    // Skipped when the fragment is not visible, which also means the fragment has a view for the
    // non-null assertion below.
    if (fragment.isVisible) {
      Snackbar.make(fragment.view!!, fragment.resources.getString(R.string.favorite_deleted,
                                                                  item),
                    Snackbar.LENGTH_LONG).apply {
        // Undo re-adds the removed name through UndoFavoriteClickListener.
        setAction(R.string.undo, UndoFavoriteClickListener(
            this@FavoriteChangeListener, item))
      }.show()
    }
  }
}
