package app.deeplink

import android.view.TouchDelegate
import android.widget.CheckBox
import android.widget.LinearLayout
import de.talsavel.android.view.StationSearchItemLayout
import de.raumobil.android.talsavel.R
import l.c.a.m_2

/** Extends the touch area of the favorite check box by its right margin and a few pixels at the bottom.
 */
internal class FavoriteTouchAreaRunnable(private val layout: StationSearchItemLayout) : Runnable {
    /**
     * Must run after layout, since getHitRect reads the check box's laid-out position.
     */
    override fun run() {

        /// include the right margin of the check box
        layout.findViewById<CheckBox>(R.id.checkBoxFavorite).getHitRect(StationSearchItemLayout.favoriteBounds(layout))
        // getHitRect fills favoriteBounds first; the adjustments below grow that same rectangle in
        // place.
        StationSearchItemLayout.favoriteBounds(layout).right += (layout.findViewById<CheckBox>(R.id.checkBoxFavorite).layoutParams
                as LinearLayout.LayoutParams).rightMargin

        /// enlarge the hit area by 2dp at the bottom
        StationSearchItemLayout.favoriteBounds(layout).bottom += m_2.a(layout.context, 2f)

        // Touches inside the enlarged rectangle are routed to the check box.
        layout.touchDelegate = TouchDelegate(StationSearchItemLayout.favoriteBounds(layout),
                layout.findViewById<CheckBox>(R.id.checkBoxFavorite))
    }
}
