/*
 * On any touch of the search field, focuses it and returns the pager to its first page.
 */
package app.nearby

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import de.talsavel.android.stationsearch.StationSearchFragment
import de.talsavel.android.stationsearch.StationSearchFragment_ViewBinding
import de.raumobil.android.talsavel.R

open class SearchTouchListener(binding: StationSearchFragment_ViewBinding,
                               private val fragment: StationSearchFragment) : View.OnTouchListener {
  override fun onTouch(view: View?, event: MotionEvent?): Boolean {
    // Without a fragment view, the touch passes through with no effect.
    if (fragment.getView() != null) {
      fragment.requireView().findViewById<EditText>(R.id.editTextSearch).requestFocusFromTouch()
      if (fragment.requireView().findViewById<ViewPager>(R.id.pagerResults).currentItem != 0) {
        fragment.requireView().findViewById<ViewPager>(R.id.pagerResults).setCurrentItem(0, true)
      }
    }
    // Returning false leaves the event unconsumed, so the field's own touch handling still runs.
    return false
  }
}
