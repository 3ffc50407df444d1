/*
 * A CrystalSeekbar whose left thumb is drawn as a filled oval inside a shrunk thumb rect.
 */
package de.talsavel.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar

import app.deeplink.RectUtils

class CrystalSeekbarX : CrystalSeekbar {
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

	/**
	 * The oval is drawn into the rect after RectUtils.scaleRect with factor 0.625.
	 */
	override fun drawLeftThumbWithColor(canvas: Canvas, paint: Paint, rect: RectF) {
		RectUtils.scaleRect(rect, 0.625f)
		canvas.drawOval(rect, paint)
	}
}
