/*
 * Sends any throwable other than an HttpException to ACRA as a silent report wrapped in
 * LoggedException. If ACRA throws IllegalStateException, the error is written to logcat.
 */
package app.analytics

import android.util.Log
import de.talsavel.android.logic.LoggedException
import org.acra.ACRA
import retrofit2.HttpException

internal object ErrorLogger {
    
    fun report(e: Throwable) {
        if (e is HttpException) {
            // HTTP errors are not reported
            return
        } else {
            try {
                ACRA.getErrorReporter().handleSilentException(LoggedException(e))
            } catch (acraException: IllegalStateException) {
                Log.e(javaClass.simpleName, "Exception was not reported in DEBUG mode:", e)
            }
        }
    }
}
