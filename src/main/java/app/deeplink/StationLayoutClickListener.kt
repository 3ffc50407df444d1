/*
 * Click listener that, for any view clicked, calls notifyFavoritesToggle on the layout it was
 * built with.
 */
package app.deeplink

import android.view.View
import de.talsavel.android.view.StationSearchItemLayout

internal class StationLayoutClickListener(private val layout: StationSearchItemLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        StationSearchItemLayout.notifyFavoritesToggle(layout)
    }
}
