package de.talsavel.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar

import app.deeplink.RectUtils

class CrystalRangeSeekbarX : CrystalRangeSeekbar {
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

	/**
	 * The oval is drawn into the rect after RectUtils.scaleRect with 0.625; both overrides use the
	 * same factor.
	 */
	override fun drawRightThumbWithColor(canvas: Canvas, paint: Paint, rect: RectF) {
		RectUtils.scaleRect(rect, 0.625f)
		canvas.drawOval(rect, paint)
	}

	override fun drawLeftThumbWithColor(canvas: Canvas, paint: Paint, rect: RectF) {
		RectUtils.scaleRect(rect, 0.625f)
		canvas.drawOval(rect, paint)
	}
}
