/*
 * Rectangular view outline that starts topInset pixels down; for example, an inset of 24 on a
 * 100-high view covers y 24 to 100.
 */
package app.deeplink

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RectOutlineProvider(
		val topInset: Int
) : ViewOutlineProvider() {
	override fun getOutline(view: View, outline: Outline) {
		outline.setRect(0, topInset, view.width, view.height)
	}
}
