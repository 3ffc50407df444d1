/*
 * Shows one image whose URL comes from the fragment arguments. The app-wide Picasso instance loads
 * it into the layout's image view, and ImageCallback handles the result. Taps on the parent layout
 * go to ParentClickListener. The image view's own do-nothing listener makes it consume its taps,
 * so those never reach the parent.
 */
package app.singleimage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.AppComponent
import app.util.argument
import de.talsavel.android.MyApplication
import de.raumobil.android.talsavel.R
import kotlinx.android.synthetic.main.fragment_single_image.*

class SingleImageFragment : Fragment() {

    private val url: String by argument()
    private val picasso = (MyApplication.component as AppComponent).picassoProvider.get()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Protocol-relative URLs get an explicit scheme
        val loadUrl = if (url.startsWith("//")) {
            "http:$url"
        } else {
            url
        }

        picasso.load(loadUrl).into(imageViewSingleImage, ImageCallback(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_single_image, container, false)!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentSingleImage.setOnClickListener(ParentClickListener(this))
        imageViewSingleImage.setOnClickListener(NoOpClickListener)
    }

}
