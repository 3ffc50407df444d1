package app.singleimage

import android.view.View

/**
 * Taps beside the image close the gallery; taps on the image stop at [NoOpClickListener].
 */
class ParentClickListener(private val fragment: SingleImageFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activity?.finish()
    }
}
