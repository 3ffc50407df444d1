package app.newsearch

import app.core.BaseFragment
import de.talsavel.android.stationsearch.StationSearchFragment

// Loads the station search class ahead of time while the view is still alive.
internal class ClassLoadRunnable(private val fragment: BaseFragment) : Runnable {
    override fun run() {
        // This runs delayed, so it is skipped once the fragment's view is gone.
        if (fragment.view != null) {
            Class.forName(StationSearchFragment::class.java.name)
        }
    }
}
