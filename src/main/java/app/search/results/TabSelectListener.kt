/*
 * Calls the map fragment's getMaxPrice whenever a tab is selected; other tab events use the
 * inherited handlers.
 */
package app.search.results

import app.analytics.animation.EmptyTabSelectedListener
import com.google.android.material.tabs.TabLayout

internal class TabSelectListener(
        private val fragment: SearchMapFragment
) : EmptyTabSelectedListener() {
    override fun onTabSelected(tab: TabLayout.Tab) {
        fragment.getMaxPrice()
    }
}
