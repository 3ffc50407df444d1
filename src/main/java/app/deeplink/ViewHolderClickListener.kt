/*
 * Opens the activity for the clicked row. It ignores clicks whose adapter position is negative, as
 * happens for an unbound row, and clicks past the combined count of custom intents and resolved
 * activities.
 */
package app.deeplink

import android.view.View

class ViewHolderClickListener(val viewHolder: OutboundAppsFragment.ActivityAdapter.VH) : View.OnClickListener {
	override fun onClick(v: View?) {
		val position = viewHolder.adapterPosition
		val adapter = viewHolder.adapter
		val countIntents = adapter.fragment.customIntents.size
		val countActivities = adapter.fragment.resolveInfos.size
		if (position >= 0 && (countIntents + countActivities) > position) {
			adapter.fragment.openActivity(adapter.getActivityInfo(position))
		}
	}
}
