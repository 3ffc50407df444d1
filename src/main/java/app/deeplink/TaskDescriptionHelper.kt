/*
 * Sets the activity's task description, shown in recents, from a label, an icon and a color. It
 * uses Lollipop APIs, so callers must run it only there.
 */
package app.deeplink

import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.graphics.Bitmap
import android.os.Build
import app.util.Marker2

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
object TaskDescriptionHelper : Marker2 {
	fun setTaskDescription(
			activity: Activity,
			label: String? = null,
			icon: Bitmap,
			color: Int
	) {
		activity.setTaskDescription(ActivityManager.TaskDescription(label, icon, color))
	}
}
