/*
 * Runs the fragment's initMap only while the host fragment still has a view.
 */
package app.connection.details

import app.core.BaseFragment
import de.talsavel.android.details.ConnectionDetailsFragment2

class DetailsRefreshRunnable(private val host: BaseFragment, private val fragment: ConnectionDetailsFragment2) : Runnable {
    override fun run() {
        if (host.view != null) {
            fragment.initMap(fragment)
        }
    }
}
