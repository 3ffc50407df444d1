package app.connection.details.listeners

import app.util.setVisibility
import app.image.l_2
import de.talsavel.android.view.ForegroundImageView

class ImageLoadErrorCallback(private val imageView: ForegroundImageView) : l_2.EmptyCallback() {
    /**
     * A failed load hides the image view instead of leaving it empty.
     */
    override fun a(e: Exception) {
        imageView.setVisibility(false)
    }
}
