/*
 * Calls initMap again with the same fragment and stops and with one fewer retry, so repeated posts
 * count the retries down.
 */
package app.connection.details

import app.details.marker.Stop
import de.talsavel.android.details.ConnectionDetailsFragment2

class RetryMapInit(
    private val initializer: MapInitializer,
    private val fragment: ConnectionDetailsFragment2,
    private val list: List<Stop>,
    private val retries: Int
) : Runnable {

    override fun run() {
        initializer.initMap(fragment, list, retries - 1)
    }
}
