/*
 * Resets the search filters on a debounced click: it turns all three transport filter preferences
 * back on, then tells the retained last-searches object to reset its filters.
 */
package app.search.results

import android.view.View
import androidx.core.content.edit
import butterknife.internal.DebouncingOnClickListener
import de.talsavel.android.search.SearchResultsFragment
import de.talsavel.android.search.SearchResultsFragment_ViewBinding

class SearchResultsClickListener constructor(binding: SearchResultsFragment_ViewBinding, private val fragment: SearchResultsFragment) : DebouncingOnClickListener() {

    override fun doClick(view: View) {
        // The core-ktx edit block applies the changes asynchronously by default rather than
        // committing them.
        fragment.sharedPreferences.edit {
            putBoolean("filter_bus", true)
            putBoolean("filter_train", true)
            putBoolean("filter_car", true)
        }
        fragment.retainedFragment.lastSearches.resetFilters()
    }

}
