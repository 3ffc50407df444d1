/*
 * Dismisses the dialog when any activity is destroyed, then unregisters itself so this
 * registration fires once.
 */
package app.util

import android.app.Activity
import android.app.Application
import app.analytics.animation.EmptyActivityLifecycleCallbacks

class ActivityDismissCallback(
    private val dialog: androidx.appcompat.app.AlertDialog,
    private val application: Application
) : EmptyActivityLifecycleCallbacks() {

    override fun onActivityDestroyed(activity: Activity) {
        dialog.dismiss()
        application.unregisterActivityLifecycleCallbacks(this)
    }
}
