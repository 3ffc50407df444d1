/*
 * Draws a vertical stack of colored segments with a rounded outer outline, each segment's height
 * proportional to an integer weight. setColorsAndWeights must run before the first onDraw, because
 * onDraw reads the lateinit lists; it also caches the weight sum and requests a redraw. Adjacent
 * segments are separated by a gap. A V-shaped point drops from each upper segment, and the top
 * edge of the segment below is cut to match it.
 */
package de.talsavel.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import app.util.dpToPx

import org.apache.commons.collections.primitives.ArrayIntList

class CompanyColorsView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
	private val cornerRadius = dpToPx(context, 4f).toFloat()
	private val segmentGap = dpToPx(context, 2f).toFloat()
	private val dividerHeight = dpToPx(context, 3f).toFloat()

	lateinit private var colors: ArrayIntList
	lateinit private var weights: ArrayIntList
	lateinit private var heights: FloatArray
	private var totalWeight: Int = 0

	/**
	 * onDraw reads colors and weights by the same index, so the two lists need equal sizes.
	 */
	fun setColorsAndWeights(colors: ArrayIntList, weights: ArrayIntList) {
		this.colors = colors
		this.weights = weights
		this.heights = FloatArray(weights.size())
		totalWeight = 0
		for (i in 0..weights.size() - 1) { totalWeight += weights[i] }
		invalidate()
	}

	override fun onDraw(canvas: Canvas) {
		if (isInEditMode) {
			return
		}

		// Example: a 100 px height with a 2 px gap, a 3 px divider and weights 1, 1, 2 gives
		// totalHeight 100 - 5*2 = 90, so the segment heights are 22.5, 22.5 and 45.
		val totalHeight = (height.toFloat() - (segmentGap + dividerHeight) * (colors.size() - 1)).toInt()
		for (i in 0..weights.size() - 1) {
			heights[i] = (totalHeight.toFloat() * weights[i]) / totalWeight
		}
		when (colors.size()) {
			0 -> {
			}
			1 -> {
				path.reset()
				rect.top = 0f
				rect.left = 0f
				rect.bottom = height.toFloat()
				rect.right = width.toFloat()
				cornerRadii.fill(cornerRadius)
				path.addRoundRect(rect, cornerRadii, Path.Direction.CW)

				paint.color = colors[0]
				canvas.drawPath(path, paint)
			}
			else -> {
				val w = width
				var y = 0f
				for (pos in 0..colors.size() - 1) {
					val twistHeight = heights[pos]
					path.reset()
					if (pos > 0) {
						// Upper edge follows the downward point of the segment above
						path.moveTo(0f, y)
						path.lineTo(w.toFloat() / 2, y + dividerHeight)
						path.lineTo(w.toFloat(), y)
						path.lineTo(w.toFloat(), y + dividerHeight)
						path.lineTo(0f, y + dividerHeight)
						path.lineTo(0f, y)
						y += dividerHeight
					}
					rect.top = y
					rect.left = 0f
					rect.bottom = y + twistHeight
					rect.right = w.toFloat()
					// The last segment runs to the view's bottom edge, which absorbs the fraction
					// lost when totalHeight was truncated to Int.
					if (pos == colors.size() - 1) {
						rect.bottom = height.toFloat()
					}
					// The first four radii are the top corners and the last four are the bottom
					// corners, so only the outer ends of the stack are rounded.
					cornerRadii.fill(if (pos == 0) cornerRadius else 0f, 0, 4)
					cornerRadii.fill(if (pos == colors.size() - 1) cornerRadius else 0f, 4, 8)
					path.addRoundRect(rect, cornerRadii, Path.Direction.CW)
					if (pos < colors.size() - 1) {
						// Downward point into the next segment
						path.moveTo(0f, y + twistHeight)
						path.lineTo(w.toFloat() / 2, y + twistHeight + dividerHeight)
						path.lineTo(w.toFloat(), y + twistHeight)
					}
					paint.color = colors[pos]
					canvas.drawPath(path, paint)
					y = y + twistHeight + segmentGap
				}
			}
		}
	}

	/**
	 * Paint, path, radii and rect are reused on every draw instead of being allocated inside
	 * onDraw.
	 */
	private val paint = Paint().apply {
		isAntiAlias = true
		style = Paint.Style.FILL
	}
	private val path = Path()
	private val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
	private val rect = RectF()
}
