/*
 * A station search-result row that shows a name, an optional recent icon and a favorite checkbox.
 * Checkbox clicks go to StationLayoutClickListener, and notifyFavoritesToggle reports the station
 * name and the new checked state to onFavoritesToggleListener. bind fills the row and posts
 * FavoriteTouchAreaRunnable. The companion exposes the row's reusable bounds rect.
 */
package de.talsavel.android.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.deeplink.FavoriteTouchAreaRunnable
import app.deeplink.StationLayoutClickListener
import app.nearby.StationItem
import app.util.setVisibility
import de.raumobil.android.talsavel.R

/**
 * The container for a station search result item
 * (station name and favorite checkbox).
 */
class StationSearchItemLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

  /**
   * This stays null until a caller sets it; a toggle with no listener is dropped.
   */
  var onFavoritesToggleListener: ((String, Boolean) -> Unit)? = null

  override fun onFinishInflate() {
    super.onFinishInflate()
    findViewById<CheckBox>(R.id.checkBoxFavorite).setOnClickListener(StationLayoutClickListener(this))
  }

  fun setRecent(recent: Boolean) {
    findViewById<ImageView>(R.id.imageViewIcon).setVisibility(recent)
  }

  fun bind(displayName: CharSequence, favorite: Boolean) {
    findViewById<TextView>(R.id.textViewName).text = displayName
    findViewById<CheckBox>(R.id.checkBoxFavorite).isChecked = favorite
    // Posting runs the runnable later on the UI thread instead of during bind.
    post(FavoriteTouchAreaRunnable(this))
  }

  companion object {

    fun getBounds(layout: StationSearchItemLayout): Rect {
      return layout.bounds
    }

    fun notifyFavoritesToggle(layout: StationSearchItemLayout) {
      val checked = layout.findViewById<CheckBox>(R.id.checkBoxFavorite).isChecked
      // The row's tag must hold a StationItem, or this cast throws.
      val stationName = (layout.getTag() as StationItem).name
      layout.onFavoritesToggleListener?.invoke(stationName, checked)
    }
  }

  /**
   * A single Rect reused for the row; getBounds returns this same instance.
   */
  val bounds: Rect = Rect()
}
