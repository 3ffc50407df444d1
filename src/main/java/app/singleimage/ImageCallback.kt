/*
 * Handles the Picasso load result for SingleImageFragment. Either outcome hides the progress bar,
 * and an error also finishes the host activity.
 */
package app.singleimage

import app.util.setVisibility
import com.squareup.picasso.Callback
import kotlinx.android.synthetic.main.fragment_single_image.*

class ImageCallback(private val fragment: SingleImageFragment) : Callback {

    override fun onError(e: Exception) {
        val progressBar = fragment.progressBarSingleImage
        progressBar?.setVisibility(false, true)
        fragment.activity?.finish()
    }

    override fun onSuccess() {
        val progressBar = fragment.progressBarSingleImage
        progressBar?.setVisibility(false, true)
    }

}
