/*
 * Draws a vertical timeline for a connection with `steps` legs. Each leg is a solid line with a
 * ringed circle at its start and a dot at its end, and a dashed line joins one leg to the next.
 * Every property setter invalidates the view, so each change redraws it. `state` fades all circles
 * except the first start circle and the last end circle, and stateProperty exposes it to property
 * animators. The vertical spacing comes from segmentHeight.
 */
package de.talsavel.android.details.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.connection.details.listeners.EndToEndStateProperty
import androidx.core.graphics.ColorUtils
import app.util.dpToPx
import com.nineoldandroids.util.Property

class EndToEndView(context: Context?, attrs: AttributeSet?) : View(context, attrs, 0) {
    /**
     * Opacity of the circles, from 0 to 1; the first start and last end circle stay opaque.
     */
    var state = 0f
        set(value) {
            field = value
            invalidate()
        }

    var color = 0
        set(value) {
            field = value
            invalidate()
        }

    var steps: Int = 1
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = dpToPx(this@EndToEndView.context, 2f).toFloat()
    }

    /**
     * The dashes are 2dp on and 4dp off, with a phase of 1.
     */
    private val dashEffect = DashPathEffect(
        floatArrayOf(
            dpToPx(2),
            dpToPx(4)
        ), 1F
    )
    private val path = Path()
    private val lineX = dpToPx(8)
    private val topOffset = dpToPx(16)
    private val innerRadius = dpToPx(this.context, 4.5f).toFloat()
    private val outerRadius = dpToPx(8)

    val segmentHeight: Float
        get() = (height - dpToPx(32)) / ((steps - 1 + 3 * steps) * 3 + 1 - 4)

    fun dpToPx(value: Int): Float = dpToPx(context, value.toFloat()).toFloat()

    override fun onDraw(c: Canvas) {
        val h = segmentHeight
        val g = paint

        repeat(steps) { i ->
            val y1 = topOffset + 12 * h * i
            val y2 = y1 + 6 * h

            g.run {
                // Line
                color = this@EndToEndView.color
                style = Paint.Style.STROKE
                alpha = 255
                c.drawLine(lineX, y1, lineX, y2, g)
                if (i != steps - 1) {
                    // The dash effect stays on the paint until the circles reset pathEffect to
                    // null, so the next iteration's solid line is drawn undashed.
                    pathEffect = dashEffect
                    style = Paint.Style.STROKE
                    alpha = 255
                    path.reset()
                    path.moveTo(lineX, y2)
                    path.lineTo(lineX, 2 * y2 - y1)
                    c.drawPath(path, g)
                }

                // Start circle: white fill
                pathEffect = null
                // takeIf yields null for the first leg's start circle, so it falls back to 255.
                // For example, state = 0.5 gives alpha 127 to every other start circle.
                color = ColorUtils.setAlphaComponent(
                    Color.WHITE,
                    (state * 255).toInt().takeIf { i != 0 } ?: 255
                )
                style = Paint.Style.FILL
                c.drawCircle(lineX, y1, outerRadius, g)

                // Start circle: colored ring
                color = ColorUtils.setAlphaComponent(
                    this@EndToEndView.color,
                    (state * 255).toInt().takeIf { i != 0 } ?: 255
                )
                style = Paint.Style.STROKE
                pathEffect = null
                c.drawCircle(lineX, y1, innerRadius, g)

                // End circle: white fill
                color = ColorUtils.setAlphaComponent(
                    Color.WHITE,
                    (state * 255).toInt().takeIf { i != steps - 1 } ?: 255
                )
                style = Paint.Style.FILL
                pathEffect = null
                c.drawCircle(lineX, y2, outerRadius, g)

                // End circle: colored dot
                color = ColorUtils.setAlphaComponent(
                    this@EndToEndView.color,
                    (state * 255).toInt().takeIf { i != steps - 1 } ?: 255
                )
                // The end circle is a filled dot, unlike the stroked ring at the start, and both
                // sit on top of a white disc.
                style = Paint.Style.FILL_AND_STROKE
                c.drawCircle(lineX, y2, innerRadius, g)
            }
        }
    }

    companion object {
        @JvmField
        val stateProperty: Property<EndToEndView, Float> = EndToEndStateProperty("state")
    }
}
