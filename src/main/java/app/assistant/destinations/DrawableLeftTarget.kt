/*
 * Acts as a Picasso Target that shows a loaded image as the left compound drawable of a TextView.
 * The placeholder is shown on prepare, the bitmap on success and the error drawable on failure,
 * all through setCompoundDrawables. Equality and hash follow only the TextView, so two targets for
 * the same view count as one.
 */
package app.assistant.destinations

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import app.util.setCompoundDrawables
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import android.graphics.drawable.Drawable

class DrawableLeftTarget(val textView: TextView) : Target {

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        // Uses the view's resources so the BitmapDrawable is scaled for the screen density.
        val d = BitmapDrawable(textView.resources, bitmap)
        textView.setCompoundDrawables(d)
    }

    // The placeholder and the error drawable take the flag's place.
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        textView.setCompoundDrawables(placeHolderDrawable)
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        textView.setCompoundDrawables(errorDrawable)
    }

    /**
     * Equal only to another DrawableLeftTarget of the exact same class that wraps the same
     * TextView.
     */
    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other == null || other.javaClass != javaClass -> false
                else -> {
                    val that = other as DrawableLeftTarget
                    textView == that.textView
                }
            }

    override fun hashCode(): Int =
            textView.hashCode()
}
