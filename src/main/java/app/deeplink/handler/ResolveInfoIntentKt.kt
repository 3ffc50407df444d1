/*
 * Returns a copy of the intent aimed explicitly at the resolved activity's package and class,
 * leaving the receiver unchanged.
 */
package app.deeplink.handler

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo

fun Intent.withComponent(info: ResolveInfo): Intent {
  return Intent(this).apply {
    component = ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
  }
}
