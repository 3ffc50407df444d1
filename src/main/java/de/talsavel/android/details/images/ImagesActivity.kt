/*
 * Shows a connection's images as swipeable pages, one SingleImageFragment per URL, with a page
 * indicator bound to the pager. The connection comes from the launch arguments, and the inner
 * adapter reads its image URL list both for the page count and for each page's "url" argument.
 */
package de.talsavel.android.details.images

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.singleimage.SingleImageFragment
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import app.util.argument
import de.talsavel.android.model.connection.ConnectionResult
import de.raumobil.android.talsavel.R
import kotlinx.android.synthetic.main.activity_images.*

class ImagesActivity : AppCompatActivity() {

    val connection: ConnectionResult by argument()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_images)

        pagerImages.adapter = Adapter()
        // The adapter must be set before the indicator is bound, because the indicator reads the
        // pager's current page.
        indicatorImages.setViewPager(pagerImages, pagerImages.currentItem)
    }

    inner class Adapter
        : FragmentPagerAdapter(supportFragmentManager) {

        override fun getCount() = connection.imageUrls!!.size

        override fun getItem(position: Int): Fragment = SingleImageFragment().apply {
            arguments = Bundle().apply {
                putString("url", connection.imageUrls!![position])
            }
        }

    }

}
