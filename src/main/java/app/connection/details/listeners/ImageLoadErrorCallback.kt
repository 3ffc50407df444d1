/*
 * Picasso callback that hides the target image view when loading fails; successful loads leave it
 * unchanged.
 */
package app.connection.details.listeners

import app.util.setVisibility
import com.squareup.picasso.Callback
import de.talsavel.android.view.ForegroundImageView

class ImageLoadErrorCallback(private val imageView: ForegroundImageView) : Callback.EmptyCallback() {
    override fun onError(e: Exception) {
        imageView.setVisibility(false)
    }
}
