package app.deeplink

import android.view.TouchDelegate
import android.widget.CheckBox
import android.widget.LinearLayout
import de.talsavel.android.view.StationSearchItemLayout
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.dip

/** Extends the touch area of the favorite check box by its right margin and a few pixels at the bottom.
 */
internal class FavoriteTouchAreaRunnable(private val layout: StationSearchItemLayout) : Runnable {
    /**
     * Must run after layout, since getHitRect reads the check box's laid-out position.
     */
    override fun run() {

        /// include the right margin of the check box
        layout.findViewById<CheckBox>(R.id.checkBoxFavorite)!!.getHitRect(StationSearchItemLayout.getBounds(layout))
        // getHitRect fills favoriteBounds first; the adjustments below grow that same rectangle in
        // place.
        StationSearchItemLayout.getBounds(layout).right += (layout.findViewById<CheckBox>(R.id.checkBoxFavorite)!!.layoutParams
                as LinearLayout.LayoutParams).rightMargin

        /// enlarge the hit area by 2dp at the bottom
        StationSearchItemLayout.getBounds(layout).bottom += layout.context.dip(2f)

        // Touches inside the enlarged rectangle are routed to the check box.
        layout.touchDelegate = TouchDelegate(StationSearchItemLayout.getBounds(layout),
                layout.findViewById<CheckBox>(R.id.checkBoxFavorite))
    }
}
