/*
 * Shows a view's text as a short toast placed next to the view, like a tooltip. It returns false
 * and shows nothing when the text is empty.
 */
package app.deeplink

import android.annotation.SuppressLint
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

@SuppressFBWarnings("CLI_CONSTANT_LIST_INDEX")
object TooltipHelper {
	@JvmStatic
	@SuppressLint("ShowToast")
	fun showTooltip(view: View, text: CharSequence) : Boolean {
		if (TextUtils.isEmpty(text)) {
			return false
		}

		val screenPos = IntArray(2) // Store the left-top corner of the anchor view
		val displayFrame = Rect()   // Store the display visible area size
		view.getLocationOnScreen(screenPos)
		view.getWindowVisibleDisplayFrame(displayFrame)

		val context = view.context
		val hostWidth = view.width
		val hostHeight = view.height
		// With CENTER_HORIZONTAL the x offset is measured from the screen center. For example, a
		// view centered at 300 on a 1080-wide screen gives 300 - 540 = -240.
		val hostX = screenPos[0] + hostWidth / 2 // Take the horizontal center of the host view
		val widthPixels = context.resources.displayMetrics.widthPixels // Width of the screen
		val hostHeightThreshold = (48 * context.resources.displayMetrics.density).toInt() // 48dp

		val cheatsheet = Toast.makeText(context, text, Toast.LENGTH_SHORT)
		// A view within 48dp of the screen top gets the toast just below it. Any other view gets
		// it 48dp above its top edge. Both y values are measured from the top of the visible
		// display frame.
		if (screenPos[1] < hostHeightThreshold) {
			cheatsheet.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, hostX - widthPixels / 2, screenPos[1] - displayFrame.top + hostHeight)
		} else {
			cheatsheet.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, hostX - widthPixels / 2, screenPos[1] - displayFrame.top - hostHeightThreshold)
		}
		cheatsheet.show()
		return true
	}
}
