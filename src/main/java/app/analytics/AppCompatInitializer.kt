/*
 * Applies startup workarounds for the given application. It runs LeakFixes.forApp, then on API 18
 * and up calls UserManager's non-public static get through reflection with the application
 * context. On Lollipop or later Samsung devices it calls ClipboardUIManager.getInstance the same
 * way, and both reflective results are discarded.
 */
package app.analytics

import android.content.Context
import android.os.Build
import android.os.UserManager
import de.talsavel.android.MyApplication

object AppCompatInitializer {

    fun applyCompatFixes(application: MyApplication) {
        LeakFixes.forApp(application)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Creates the UserManager instance with the application context
            try {
                val getMethod = UserManager::class.java.getDeclaredMethod("get", Context::class.java)
                getMethod.isAccessible = true
                getMethod.invoke(null, application.applicationContext) as? UserManager
            } catch (e: NoSuchMethodException) {
                // Only NoSuchMethodException is caught here; other reflection exceptions propagate
                // to the caller.
                ErrorLogger.report(e)
            }
        }

        // The manufacturer comparison ignores case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "samsung".equals(Build.MANUFACTURER, true)) {
            // Initialises Samsung's clipboard UI manager with the application
            try {
                val clipboardUIManagerClass = Class.forName("android.sec.clipboard.ClipboardUIManager")
                val getInstanceMethod = clipboardUIManagerClass.getDeclaredMethod("getInstance", Context::class.java)
                getInstanceMethod.isAccessible = true
                getInstanceMethod.invoke(null, application)
            } catch (e: Exception) {
                // Everything is caught here, including ClassNotFoundException where the class is
                // absent, so startup continues.
                ErrorLogger.report(e)
            }
        }
    }
}
