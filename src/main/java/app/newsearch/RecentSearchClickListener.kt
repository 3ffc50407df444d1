/*
 * Handles a tap on a recent-search row. It saves the pair as a recent search and puts both
 * stations into the form, scrolling to the top first when the screen is scrolled.
 */
package app.newsearch

import android.view.View
import android.widget.ScrollView
import de.talsavel.android.newsearch.NewSearchFormLayout
import de.raumobil.android.talsavel.R
import java.util.concurrent.TimeUnit

class RecentSearchClickListener internal constructor(
    val from: String,
    val to: String,
    val fragment: NewSearchFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.recentsHelper.saveFromTo(from, to)
        val scrollView = fragment.requireView().findViewById<ScrollView>(R.id.scrollView)
        if (scrollView.scrollY != 0) {
            // Scroll up first, then fill in the stations once the scroll has settled
            scrollView.smoothScrollTo(0, 0)
            // After 250 ms, SetStationsRunnable reads from and to back from this listener.
            fragment.handler.postDelayed(
                SetStationsRunnable(fragment, this),
                TimeUnit.MILLISECONDS.toMillis(250)
            )
        } else {
            // The view is already at the top, so the stations are set at once.
            fragment.requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)
                .stationFrom = from
            fragment.requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)
                .stationTo = to
        }
    }
}
