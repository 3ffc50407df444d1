/*
 * Forwards clicks to openConnection of whichever delegate the fragment currently holds.
 */
package app.connection.details

import android.view.View
import de.talsavel.android.details.ConnectionDetailsFragment2

class DelegateClickListener(private val fragment: ConnectionDetailsFragment2) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.delegate.openConnection()
    }
}
