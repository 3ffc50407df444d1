/*
 * Restarts the app process: run takes the package's launch intent, schedules it through
 * AlarmManager about 100 ms ahead and then exits the current process. RestartOnChangeListener
 * posts it, and that listener's activity supplies the context.
 */
package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

class AppRestarter(val owner: RestartOnChangeListener) : Runnable {

  public override fun run() {
    val context = owner.activity
    try {

      val packageManager = context.getPackageManager()
      if (packageManager != null) {
        val it = packageManager.getLaunchIntentForPackage(context.getPackageName())
        if (it != null) {
          it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          // FLAG_CANCEL_CURRENT replaces any pending intent already registered under the same
          // request code.
          val pendingIntent = PendingIntent.getActivity(context, 223344, it, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
          val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
          alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
          // The exit comes only after the alarm is set, so the relaunch outlives this process;
          // with no package manager or launch intent, nothing is scheduled and the app keeps
          // running.
          System.exit(0)
        }
      }

    } catch (e: Exception) {
      // A failure is only logged, and the process is not exited.
      Log.e("AppRestarter", "Restart could not be scheduled", e)
    }
  }
}
