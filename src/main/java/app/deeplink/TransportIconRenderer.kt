/*
 * Draws bus, train and car icons side by side into one reused bitmap, dimming any that are
 * inactive. The result is returned wrapped in a TripleIconDrawable.
 */
package app.deeplink

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import app.util.loadBitmap
import de.raumobil.android.talsavel.R

/** Renders a strip of transport type icons. */
internal class TransportIconRenderer(context: Context) {
    val busIcon: Bitmap = context.loadBitmap(R.drawable.ic_action_bus)
    val trainIcon: Bitmap = context.loadBitmap(R.drawable.ic_action_train)
    val carIcon: Bitmap = context.loadBitmap(R.drawable.ic_action_car)
    /**
     * The strip is three bus-icon widths wide and one bus-icon height high. All three icons are
     * placed at steps of the bus width.
     */
    val stripBitmap = Bitmap.createBitmap(3 * busIcon.width, busIcon.height, Bitmap.Config.ARGB_8888)!!
    val canvas = Canvas(stripBitmap)
    /**
     * An alpha of 76 out of 255 is about 30% opacity, used for inactive icons. Active icons are
     * drawn with a null paint, at full opacity.
     */
    val dimPaint = Paint().apply {
        alpha = 76
    }

    fun render(resources: Resources, busActive: Boolean, trainActive: Boolean,
               carActive: Boolean): Drawable {

        var width = busIcon.width
        // The bitmap is cleared to transparent because the same bitmap is reused for every render
        // call.
        stripBitmap.eraseColor(0x00000000)
        canvas.drawBitmap(busIcon, 0f, 0f, if (busActive) null else dimPaint)
        canvas.drawBitmap(trainIcon, (1 * width).toFloat(), 0f, if (trainActive) null else dimPaint)
        canvas.drawBitmap(carIcon, (2 * width).toFloat(), 0f, if (carActive) null else dimPaint)
        // The same Resources object is passed for both Resources parameters.
        return TripleIconDrawable(this, width, resources, resources, stripBitmap)
    }
}
