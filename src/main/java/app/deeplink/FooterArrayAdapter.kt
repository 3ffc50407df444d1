/*
 * ArrayAdapter that, when hasFooter is set, reports one fewer item than its list holds, so the
 * last element is never counted; an empty list stays at 0.
 */
package app.deeplink

import android.content.Context
import android.widget.ArrayAdapter

class FooterArrayAdapter<T>(
		context: Context,
		resource: Int,
		textViewResourceId: Int,
		objects: List<T>,
		val hasFooter: Boolean
) : ArrayAdapter<T>(context, resource, textViewResourceId, objects) {
	override fun getCount(): Int {
		var count = super.getCount()
		if (hasFooter && count > 0) {
			count--
		}
		return count
	}
}
