/*
 * Restarts the app. It schedules the launcher intent through AlarmManager 100 ms ahead and then
 * exits the process.
 */
package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

class RestartAppRunnable(private val listener: PreferenceRestartListener) : Runnable {

    private val context = listener.activity

    override fun run() {
        try {
            val packageManager = context.packageManager
            // If there is no package manager or no launch intent, nothing is scheduled and the
            // process keeps running.
            if (packageManager != null) {
                val intent = packageManager.getLaunchIntentForPackage(context.packageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same request
                    // code. Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
                    val pendingIntent = PendingIntent.getActivity(context, 223344, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // RTC uses wall-clock time and does not wake a sleeping device.
                    manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
                    // Ends the process at once; the alarm set above relaunches the app.
                    System.exit(0)
                }
            }
        } catch (ignored: Exception) {
        }
    }

}
