/*
 * Renders marker drawables to bitmaps, using this TextView as a stamp. Each create method sets the
 * text and background, then renderToBitmap measures the view at exactly its layout-param size,
 * lays it out and draws it into a new ARGB_8888 bitmap. The view needs fixed-size layout params,
 * which inflate supplies by inflating textview_marker against a parent without attaching it.
 */
package de.talsavel.android.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.raumobil.android.talsavel.R
import app.util.getDrawableCompat

class MarkerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs, 0) {

	fun createColoredBitmap(color: Int): Bitmap {
		// Cleared because the view can be reused, and a label from an earlier createTextBitmap
		// would otherwise appear on this marker.
		text = ""
		val markerDrawable: Drawable = if (color == Color.BLACK) {
			// mutate gives this drawable its own state, so the filter does not change other
			// drawables loaded from the same resource.
			val drawable = context.getDrawableCompat(R.drawable.marker_start).mutate()
			// For example, a red channel of 40 becomes 215.
			drawable.colorFilter = ColorMatrixColorFilter(NEGATIVE_MATRIX)
			drawable
		} else {
			val drawable = context.getDrawableCompat(R.drawable.marker_start).mutate()
			// MULTIPLY scales each drawable channel by the colour's channel, so white areas take
			// the colour and dark areas stay dark.
			drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
			drawable
		}
		@Suppress("DEPRECATION")
		setBackgroundDrawable(markerDrawable)
		return renderToBitmap()
	}

	private fun renderToBitmap(): Bitmap {
		val layoutParams = layoutParams
		measure(
			View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY)
		)
		val measuredWidth = measuredWidth
		val measuredHeight = measuredHeight
		layout(0, 0, measuredWidth, measuredHeight)
		val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
		// Keeps any pixels the view leaves undrawn transparent in the marker.
		bitmap.eraseColor(Color.TRANSPARENT)
		val canvas = Canvas(bitmap)
		draw(canvas)
		return bitmap
	}

	fun createStopRedBitmap(): Bitmap {
		text = ""
		@Suppress("DEPRECATION")
		setBackgroundDrawable(context.getDrawableCompat(R.drawable.marker_stop_red))
		return renderToBitmap()
	}

	fun createFinishBitmap(): Bitmap {
		text = ""
		setBackgroundResource(R.drawable.marker_finish)
		return renderToBitmap()
	}

	fun createTextBitmap(text: CharSequence): Bitmap {
		this.text = text
		setBackgroundResource(R.drawable.marker_red)
		return renderToBitmap()
	}

	fun createStopGreyBitmap(): Bitmap {
		text = ""
		@Suppress("DEPRECATION")
		setBackgroundDrawable(context.getDrawableCompat(R.drawable.marker_stop_grey))
		return renderToBitmap()
	}

	companion object EMPTY {
		// inverts the RGB channels and keeps alpha
		private val NEGATIVE_MATRIX = floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f)

		fun inflate(context: Context, parent: ViewGroup): MarkerView {
			return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.textview_marker, parent, false) as MarkerView
		}
	}
}
