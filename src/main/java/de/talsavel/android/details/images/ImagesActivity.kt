package de.talsavel.android.details.images

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.singleimage.SingleImageFragment
import app.core.base.util.bundleExtra
import app.core.base.util.getSupportFragmentManager
import b.a.a.o
import b.l.a.A
import de.talsavel.android.model.connection.ConnectionResult
import de.raumobil.android.talsavel.R
import kotlinx.android.synthetic.main.activity_images.*

class ImagesActivity : o() {

    val connection: ConnectionResult by bundleExtra()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_images)

        pagerImages.adapter = Adapter()
        indicatorImages.setViewPager(pagerImages, pagerImages.currentItem)
    }

    inner class Adapter
        : A(getSupportFragmentManager(this@ImagesActivity)) {

        // Throws if imageUrls is null; the page count equals its size.
        override fun a() = connection.imageUrls!!.size

        // Each page gets its own fragment, passed only the URL at that position under "url".
        override fun c(position: Int): Fragment = SingleImageFragment().apply {
            arguments = Bundle().apply {
                putString("url", connection.imageUrls!![position])
            }
        }

    }

}
