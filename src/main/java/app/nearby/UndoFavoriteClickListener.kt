/*
 * Undo action for a removed favorite: re-adds the name to the store only if it is not already
 * present, which avoids a duplicate.
 */
package app.nearby

import android.view.View

internal class UndoFavoriteClickListener(
    private val outer: FavoriteChangeListener,
    private val favoriteName: String
) : View.OnClickListener {
  override fun onClick(view: View?) {
    if (!(outer.fragment.favoritesProvider as StringListStore).diskList.readOnlyList.contains(
            favoriteName)) {
      (outer.fragment.favoritesProvider as StringListStore).add(favoriteName)
    }
  }
}
