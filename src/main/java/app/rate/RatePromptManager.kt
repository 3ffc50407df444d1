/*
 * Decides when to ask the user to rate the app. Prompting starts once SearchHistory reports at
 * least three searches and at least one click. It stops for good after the user taps rate or after
 * the dialog has been shown once. Prompts are spaced at least seven days apart. The first three
 * are snackbars and the next one is a RateDialogFragment. All counters, dates and flags live in
 * SharedPreferences, which RateButtonClickListener also writes.
 */
package app.rate

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.analytics.SearchHistory
import app.util.openUrl
import com.google.android.material.snackbar.Snackbar
import de.raumobil.android.talsavel.R
import java.util.concurrent.TimeUnit

class RatePromptManager(private val lastSearchesTracker: SearchHistory,
                        val analyticsHelper: AnalyticsTracker, val prefs: SharedPreferences) {
    // Display App Rate Prompt every week until the user clicks "rate now".
    fun showRatePrompt(fragment: Fragment): Boolean {
        // Either flag ends prompting permanently, since nothing shown here clears them.
        if (prefs.getBoolean("rate_clicked", false) ||
                prefs.getBoolean("rate_dialog_displayed", false)) {
            return false
        }

        val lastSearchCount = lastSearchesTracker.searchCount
        val searchAndClickCount = lastSearchesTracker.clickCount

        // For example, 5 searches with 0 clicks returns false.
        if (!(lastSearchCount >= 3 && searchAndClickCount >= 1)) {
            return false
        }

        val lastShownDate = prefs.getLong("rate_date", 0L)
        // "rate_date" defaults to 0, so the first eligible call always passes the interval check.
        if (lastShownDate + PROMPT_INTERVAL_MILLIS < System.currentTimeMillis()) {
            val shownCount = prefs.getInt("rate_shown_count", 0)
            if (shownCount < 3) {
                // With no view, this returns true without showing anything or updating the date or
                // count, so the next call tries again.
                val layout = fragment.view ?: return true
                val appName = fragment.getString(R.string.app_name)
                val snackBar = Snackbar.make(layout,
                        fragment.getString(R.string.rate_prompt, appName), 8000)

                snackBar.setAction(R.string.rate_app, RateButtonClickListener(this, layout))

                (snackBar.view.findViewById<View>(R.id.snackbar_text) as? TextView)?.maxLines = 4

                snackBar.show()

                // The date and count are written only after show(). With shownCount 2 the stored
                // count becomes 3, and the next eligible call takes the dialog branch.
                prefs.edit()
                        .putLong("rate_date", System.currentTimeMillis())
                        .putInt("rate_shown_count", shownCount + 1)
                        .apply()
                analyticsHelper.sendEvent("Rate App", "Prompt Shown")
            } else {
                val fm = fragment.childFragmentManager
                // DialogFragment.show commits a transaction, and a commit throws once state is
                // saved, so this call gives up instead.
                if (fm.isStateSaved) {
                    return false
                }

                val dialogFm = fragment.childFragmentManager
                if (!dialogFm.isStateSaved) {
                    val rateDialog = RateDialogFragment()

                    // display rate app dialog without commitAllowingStateLoss
                    rateDialog.show(dialogFm, "rate_dialog")

                    // Once this flag is set, the early return above blocks any further prompt.
                    prefs.edit()
                            .putBoolean("rate_dialog_displayed", true)
                            .apply()

                    analyticsHelper.sendEvent("Rate App", "Prompt Dialog Shown")
                }
            }
            // True means the interval had passed and the snackbar or dialog path ran, or the
            // fragment had no view.
            return true
        }

        return false
    }

    companion object {

        private val PROMPT_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(7)
        fun openStoreListing(context: Context): Boolean {
            return context.openUrl("market://details?id=" + context.packageName)
        }
    }
}
