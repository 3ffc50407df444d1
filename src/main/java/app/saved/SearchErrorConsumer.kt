/*
 * Shows a short toast when a search fails: a no-internet message for UnknownHostException, a
 * generic search error otherwise.
 */
package app.saved

import android.widget.Toast
import de.raumobil.android.talsavel.R
import io.reactivex.functions.Consumer
import java.net.UnknownHostException

class SearchErrorConsumer(val fragment: SavedConnectionFragment) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // No toast is shown when the fragment has no context, for example once it has been
        // detached.
        fragment.context?.also {
            Toast.makeText(
                it,
                if (t is UnknownHostException) R.string.search_error_no_internet else R.string.search_error_press,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
