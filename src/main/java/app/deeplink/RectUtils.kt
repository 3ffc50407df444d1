/*
 * Scales a RectF about its center in place, then returns the same mutated object.
 */
package app.deeplink

import android.graphics.RectF

object RectUtils {
	@JvmStatic
	fun scaleRect(rect: RectF, factor: Float) : RectF {
		val right = rect.right;
		val left = rect.left;
		// For example, a height of 10 and a factor of 1.5 give an offset of 2.5, so the top and
		// bottom each move out by 2.5.
		val offsetY = (rect.bottom - rect.top) * (factor - 1f) / 2f
		rect.top = rect.top - offsetY;
		rect.bottom = rect.bottom + offsetY;
		val offsetX = ((right - left) * (factor - 1f)) / 2f
		rect.left = rect.left - offsetX;
		rect.right = rect.right + offsetX;
		return rect
	}
}
