/*
 * One-shot pre-draw hook that starts the fragment's animate-in at the stored position just before
 * the view first draws.
 */
package app.nearby

import android.view.View
import android.view.ViewTreeObserver
import de.talsavel.android.stationsearch.StationSearchFragment

internal class ScrollOnPreDrawListener(
    private val view: View,
    private val fragment: StationSearchFragment,
    position: Int
) : ViewTreeObserver.OnPreDrawListener {
  private val position: Int

  init {
    this.position = position
  }

  override fun onPreDraw(): Boolean {
    val viewTreeObserver = view.viewTreeObserver
    if (viewTreeObserver != null) {
      // Removed first so the animation starts only on the first pre-draw pass; returning true lets
      // that draw proceed either way.
      viewTreeObserver.removeOnPreDrawListener(this)
      if (fragment.getView() != null) {
        StationSearchFragment.animateIn(fragment, position)
      }
      return true
    }
    return true
  }
}
