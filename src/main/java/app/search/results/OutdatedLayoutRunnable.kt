/*
 * A posted task that reveals the layoutOutdated bar with animation. If the fragment's view is
 * already gone when it runs, it does nothing.
 */
package app.search.results

import android.widget.LinearLayout
import app.util.setVisibility
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

class OutdatedLayoutRunnable(val fragment: SearchResultsHostFragment) : Runnable {
    override fun run() {
        if (fragment.view != null) {
            val layoutOutdated = fragment.view!!.findViewById<LinearLayout>(R.id.layoutOutdated)
            layoutOutdated.setVisibility(true, animate = true)
        }
    }
}
