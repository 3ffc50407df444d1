/*
 * An ImageSpan that reports its width from the drawable's bounds and draws it shifted down from
 * the line's bottom. Both draw and getSize read the drawable through cachedDrawableOrNew.
 */
package app.deeplink.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class DrawableImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    var cachedDrawable: WeakReference<Drawable>? = null

    /**
     * Returns the cached drawable while it is still reachable through the weak reference;
     * otherwise it reads the span's drawable again and caches that.
     */
    val cachedDrawableOrNew: Drawable
        get() {
            val d = if (cachedDrawable != null) cachedDrawable!!.get() else null
            if (d != null) return d

            val b = drawable
            cachedDrawable = WeakReference(b)
            return b!!
        }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int,
                      end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = cachedDrawableOrNew
        canvas.save()

        val rect: Rect = drawable.getBounds()
        val offsetY = bottom - rect.bottom
        // Example: intrinsicHeight 48, descent 10, ascent -30 gives (48 - 10 - 30) / 2 = 4, which
        // is added to bottom minus the bounds' bottom.
        val halfLineHeight = (drawable.intrinsicHeight - paint.fontMetricsInt.descent + paint.fontMetricsInt.ascent) / 2
        val transY = (halfLineHeight + offsetY).toFloat()

        canvas.translate(x, transY)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = cachedDrawableOrNew
        val rect = drawable.bounds
        // Line metrics are copied from the paint, so the line height follows the text rather than
        // the drawable.
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            fm.ascent = pfm.ascent
            fm.descent = pfm.descent
            fm.top = pfm.top
            fm.bottom = pfm.bottom
        }
        return rect.right
    }
}
