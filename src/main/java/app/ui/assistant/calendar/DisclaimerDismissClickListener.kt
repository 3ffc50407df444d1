package app.ui.assistant.calendar

import android.content.SharedPreferences
import android.view.View
import androidx.core.content.edit
import app.util.setVisibility

/**
 * Hides the disclaimer and remembers that it was dismissed.
 */
internal class DisclaimerDismissClickListener(private val preferences: SharedPreferences) : View.OnClickListener {
    /**
     * edit applies the change asynchronously: the flag is visible at once and written to disk
     * later.
     */
    override fun onClick(v: View) {
        // Record that the disclaimer was dismissed
        preferences.edit {
            putBoolean("calendar_disclaimer_clicked", true)
        }

        // Hide the disclaimer
        v.setVisibility(false, true)
    }
}
