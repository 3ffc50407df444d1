/*
 * A long click shows the view's content description as a tooltip and is consumed only if the
 * tooltip is shown.
 */
package app.deeplink

import android.view.View

object TooltipLongClickListener : View.OnLongClickListener {
	override fun onLongClick(view: View) : Boolean {
		return TooltipHelper.showTooltip(view, view.contentDescription)
	}
}
