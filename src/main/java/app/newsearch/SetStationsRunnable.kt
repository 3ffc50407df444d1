/*
 * Fills the form with a recent search's stations after the scroll delay.
 */
package app.newsearch

import app.core.BaseFragment
import de.talsavel.android.newsearch.NewSearchFormLayout
import de.raumobil.android.talsavel.R

internal class SetStationsRunnable(
    private val fragment: BaseFragment,
    private val clickListener: RecentSearchClickListener
) : Runnable {
    override fun run() {
        // The check uses fragment, while the write goes through clickListener.fragment;
        // RecentSearchClickListener passes the same instance, and a destroyed view skips the
        // write.
        if (fragment.view != null) {
            clickListener.fragment.requireView()
                .findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)
                .stationFrom = clickListener.from
            clickListener.fragment.requireView()
                .findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)
                .stationTo = clickListener.to
        }
    }
}
