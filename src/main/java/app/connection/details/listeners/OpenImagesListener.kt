/*
 * On click, starts ImagesActivity from the image view's context and passes the connection result
 * as the "connection" extra.
 */
package app.connection.details.listeners

import android.view.View
import de.talsavel.android.details.images.ImagesActivity
import de.talsavel.android.details.view.ConnectionDetailsLayout
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.view.ForegroundImageView
import org.jetbrains.anko.internals.AnkoInternals

class OpenImagesListener(
        private val imageView: ForegroundImageView, layout: ConnectionDetailsLayout,
        private val connectionResult: ConnectionResult
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The clicked view is ignored; the image view supplies the context.
        AnkoInternals.internalStartActivity(imageView.context, ImagesActivity::class.java, arrayOf("connection" to connectionResult))
    }
}
