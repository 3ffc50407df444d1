package app.ui.feedback

import android.preference.PreferenceManager
import android.view.View
import androidx.core.content.edit
import com.google.android.material.snackbar.Snackbar
import de.raumobil.android.talsavel.R

/**
 * Shows a feedback prompt for the assistant.
 *
 * Currently only in German.
 */
fun showFeedbackPrompt(rootLayout: View) {
    val context = rootLayout.context

    // Only the language is compared, so regional German locales also see the prompt.
    val language = context.resources.configuration.locale.language
    if (language != "de") {
        return
    }

    // Check if the prompt should be shown
    val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    if (sharedPrefs.getBoolean("assistant_feedback_prompted", false)) {
        return
    }

    // Record that the user has been prompted once
    sharedPrefs.edit {
        // The flag is set before the snackbar is shown. The prompt therefore appears at most once,
        // even if it is dismissed or the app closes.
        putBoolean("assistant_feedback_prompted", true)
    }

    // Show the prompt
    val snackbar = Snackbar.make(
        rootLayout,
        context.getString(R.string.assistant_feedback_text, context.getString(R.string.new_search_assistant_to)),
        5000
    )
    snackbar.setAction(R.string.give_feedback, FeedbackFormClickListener(context))
    snackbar.show()
}
