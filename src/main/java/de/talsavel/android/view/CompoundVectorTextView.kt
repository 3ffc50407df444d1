/*
 * A text view that loads up to four compound drawables from XML attributes and tints them all with
 * one shared color.
 */
package de.talsavel.android.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import de.raumobil.android.talsavel.R

import app.util.getDrawableCompat
import app.util.tint

class CompoundVectorTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {
	init {
		if (attrs != null) {
			val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CompoundVectorTextView, 0, 0)
			// Index 3 holds the tint, and a value of 0 means no tint. Indices 1, 4, 2 and 0 map to
			// the left, top, right and bottom drawables.
			val tint = typedArray.getColor(3, 0)
			setCompoundDrawablesWithIntrinsicBounds(
				typedArray.loadDrawable(1, tint),
				typedArray.loadDrawable(4, tint),
				typedArray.loadDrawable(2, tint),
				typedArray.loadDrawable(0, tint)
			)
			typedArray.recycle()
		}
	}

	fun TypedArray.loadDrawable(id: Int, tint: Int): Drawable? {
		val resourceId = getResourceId(id, 0)
		// A missing attribute yields id 0, which leaves that side without a drawable.
		if (resourceId == 0) {
			return null
		}
		val context = context
		return context.getDrawableCompat(resourceId).let { if (tint != 0) it.tint(tint, true) else it }
	}
}
