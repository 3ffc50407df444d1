/*
 * Handles the search field's keyboard action: on the pager's first page it selects a station, and
 * on any other page it only switches back to the first.
 */
package app.nearby

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import de.talsavel.android.stationsearch.StationSearchFragment
import de.talsavel.android.stationsearch.StationSearchFragment_ViewBinding
import de.raumobil.android.talsavel.R

open class SearchEditorActionListener(binding: StationSearchFragment_ViewBinding,
                                      private val fragment: StationSearchFragment) : TextView.OnEditorActionListener {
  override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    if (fragment.getView() != null) {
      val pager = fragment.requireView().findViewById<ViewPager>(R.id.pagerResults)
      if (pager.currentItem == 0) {
        val text = fragment.requireView().findViewById<EditText>(R.id.editTextSearch).text.toString()
        val adapter = fragment.pagerAdapter.searchAdapter
        // With no results nothing is selected; otherwise a case-insensitive match with the top
        // name selects that name's spelling, e.g. text "central" and top "Central" selects
        // "Central", else the typed text.
        if (adapter.itemCount != 0) {
          val topResult = adapter.stations[0].name
          if (topResult.equals(text, true)) {
            fragment.selectStation(topResult, null)
          } else {
            fragment.selectStation(text, null)
          }
        }
      } else {
        fragment.requireView().findViewById<ViewPager>(R.id.pagerResults).setCurrentItem(0, true)
      }
      // The action is consumed whenever the fragment has a view.
      return true
    }
    return false
  }
}
