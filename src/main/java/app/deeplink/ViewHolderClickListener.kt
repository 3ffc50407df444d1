package app.deeplink

import android.view.View

class ViewHolderClickListener(val viewHolder: ActivityChooserFragment.ActivityAdapter.VH) : View.OnClickListener {
	override fun onClick(v: View?) {
		val position = viewHolder.adapterPosition
		val adapter = viewHolder.adapter
		val countIntents = adapter.fragment.customIntents.size
		val countActivities = ActivityChooserFragment.getResolveInfos(adapter.fragment).size
		// Skips clicks with no adapter position (negative) or at or past the custom intents plus
		// resolved activities.
		if (position >= 0 && (countIntents + countActivities) > position) {
			adapter.fragment.openActivity(adapter.getActivityInfo(position))
		}
	}
}
