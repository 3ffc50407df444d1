/*
 * Supplies drawer images through the presenter's Picasso instance: set starts a load into an
 * ImageView, cancel stops that view's pending request, and placeholder hands back one grey
 * drawable.
 */
package app.analytics.callback

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import app.core.MainNavigator
import app.util.getColorCompat
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader
import de.raumobil.android.talsavel.R

internal class DrawerImageLoader(
    private val activity: MainNavigator,
    private val presenter: DrawerPresenter
) : AbstractDrawerImageLoader() {

    /**
     * Built once at construction, so every placeholder call returns this same drawable instance.
     */
    private val placeholder = ColorDrawable(activity.getColorCompat(R.color.light_grey))

    override fun placeholder(ctx: Context): Drawable {
        return placeholder
    }

    override fun set(imageView: ImageView, uri: Uri, placeholder: Drawable) {
        // The same placeholder is shown while loading and on error.
        presenter.picasso.load(uri)
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView, null)
    }

    override fun cancel(imageView: ImageView) {
        presenter.picasso.cancelRequest(imageView)
    }
}
