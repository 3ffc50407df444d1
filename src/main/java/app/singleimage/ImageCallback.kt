package app.singleimage

import app.util.setVisibility
import app.image.l_2
import kotlinx.android.synthetic.main.fragment_single_image.*

class ImageCallback(private val fragment: SingleImageFragment) : l_2 {

    // A failed load finishes the hosting activity; the safe calls allow for the view or activity
    // already being gone.
    override fun a(e: Exception) {
        val progressBar = fragment.progressBarSingleImage
        progressBar?.setVisibility(false, true)
        fragment.activity?.finish()
    }

    override fun onSuccess() {
        val progressBar = fragment.progressBarSingleImage
        progressBar?.setVisibility(false, true)
    }

}
