/*
 * Removes departed saved connections on a background thread at most once per calendar day, storing
 * the last run as epoch milliseconds in prefs.
 */
package app.analytics

import android.content.SharedPreferences
import app.saved.SavedConnectionManager
import app.saved.SavedConnectionRepository
import app.util.toLocalDateTime
import org.jetbrains.anko.doAsync
import org.threeten.bp.LocalDate
import java.util.Date

class SavedConnectionCleaner(private val prefs: SharedPreferences, private val savedConnectionManager: SavedConnectionManager) {

    fun cleanupOldConnections() {
        val today = LocalDate.now()
        if (isCleanupDue(prefs, today)) {
            val editor = prefs.edit()
            // The timestamp is written before the removal starts, so a failed removal is not
            // retried until the next day.
            editor.putLong(LAST_CLEANUP, System.currentTimeMillis())
            editor.apply()
            // remove departed connections in an async task
            doAsync {
                val today = LocalDate.now()
                (savedConnectionManager as SavedConnectionRepository).removeDeparted(today)
            }
        }
    }

    companion object {
        internal const val LAST_CLEANUP = "last_cleanup"

        /**
         * A missing timestamp reads as 0, the epoch, so the first call is due. A run stored
         * earlier today makes the check false until tomorrow.
         */
        @JvmStatic
        internal fun isCleanupDue(prefs: SharedPreferences, now: LocalDate):Boolean =
                prefs.getLong(LAST_CLEANUP, 0)
                        .let { Date(it).toLocalDateTime() }
                        .toLocalDate() < now
    }
}
