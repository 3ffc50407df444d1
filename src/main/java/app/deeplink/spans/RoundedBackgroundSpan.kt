/*
 * A ReplacementSpan that draws a rounded rectangle in backgroundColor behind its text, then the
 * text itself in textColor, underlined when requested.
 */
package app.deeplink.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(
        val backgroundColor: Int,
        val textColor: Int,
        val cornerRadius: Float,
        val underlined: Boolean) : ReplacementSpan() {

    /**
     * A single rectangle that each draw call reuses instead of allocating a new one.
     */
    val bounds = RectF()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The background reaches two space widths beyond each side, while getSize reports only the
        // text width.
        val rectMarginHorizontal = paint.measureText("  ")

        bounds.set(x - rectMarginHorizontal, top.toFloat(),
                x + rectMarginHorizontal + paint.measureText(text, start, end),
                bottom.toFloat())

        paint.color = backgroundColor
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)

        paint.color = textColor
        paint.isUnderlineText = underlined
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        return Math.round(paint.measureText(text, start, end))
    }
}
