/*
 * BitmapDrawable for the three-icon strip whose bounds ignore the rectangle it is given.
 */
package app.deeplink

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

internal class TripleIconDrawable(private val strip: TransportIconRenderer, private val iconWidth: Int,
                                  resources: Resources, drawableResources: Resources, bitmap: Bitmap) :
        BitmapDrawable(drawableResources, bitmap) {

        /**
         * Always sets 0, 0, three icon widths and the bus icon height. For example, 48-pixel icons
         * give bounds of 0, 0, 144, 48.
         */
        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            super.setBounds(0, 0, 3 * iconWidth, strip.busIcon.height)
        }
}
