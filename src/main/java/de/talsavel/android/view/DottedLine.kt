/*
 * Draws a vertical dotted line centred in the view. The dash pattern is recomputed whenever the
 * size changes, so whole dashes span the full height.
 */
package de.talsavel.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View

import de.raumobil.android.talsavel.R

import app.util.dpToPx
import app.util.getColorCompat

class DottedLine(context: Context, attrs: AttributeSet?) : View(context, attrs) {
	private val linePaint = Paint().apply {
		color = context.getColorCompat(R.color.light_grey)
		style = Paint.Style.STROKE
		strokeWidth = dpToPx(context, 2f).toFloat()
	}

	init {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null)
		}
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		if (isInEditMode) {
			return
		}
		val onPx = dpToPx(context, 4f)
		val offPx = onPx * 2
		// Example with 4 px dashes and a 100 px height: offPx is 8, numPoints is 12 and stepSize
		// is 4. dashGap is then 4/12 + 4 ≈ 4.33, and twelve 8.33 px periods fill exactly 100 px.
		val numPoints = h / offPx
		val stepSize = h % offPx
		// Spread the leftover height over the gaps so the dashes fill the whole line
		val dashGap = stepSize.toFloat() / (if (numPoints < 1) 1 else numPoints) + onPx.toFloat()
		// A negative phase of half a gap starts the line in the middle of a gap, which centres the
		// dashes along the height.
		linePaint.pathEffect = DashPathEffect(floatArrayOf(onPx.toFloat(), dashGap), -dashGap / 2)
	}

	override fun onDraw(canvas: Canvas) {
		canvas.drawLine((width / 2).toFloat(), 0f, (width / 2).toFloat(), height.toFloat(), linePaint)
	}
}
