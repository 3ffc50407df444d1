/*
 * When the dialog is dismissed, removes the destroy callback from the application so it no longer
 * fires.
 */
package app.util

import android.app.Application
import android.content.DialogInterface

class ActivityUnregisterListener(
    private val application: Application,
    private val callback: ActivityDismissCallback
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) =
            application.unregisterActivityLifecycleCallbacks(callback)
}
