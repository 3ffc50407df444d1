/*
 * On every text change, returns the pager to its first page and re-runs the search adapter with
 * the full field text.
 */
package app.nearby

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import de.talsavel.android.stationsearch.StationSearchFragment
import de.talsavel.android.stationsearch.StationSearchFragment_ViewBinding
import de.raumobil.android.talsavel.R

open class SearchTextWatcher(binding: StationSearchFragment_ViewBinding,
                             private val fragment: StationSearchFragment) : TextWatcher {
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

  override fun afterTextChanged(s: Editable?) {
    // Edits that arrive while the fragment has no view are ignored.
    if (fragment.getView() != null) {
      if (fragment.requireView().findViewById<ViewPager>(R.id.pagerResults).currentItem != 0) {
        fragment.requireView().findViewById<ViewPager>(R.id.pagerResults).setCurrentItem(0, true)
      }
      // Reads the whole field text again rather than using s, and each keystroke starts a new
      // search that clears the current results.
      fragment.pagerAdapter.searchAdapter.search(
          fragment.requireView().findViewById<EditText>(R.id.editTextSearch).text.toString())
      return
    }
  }
}
