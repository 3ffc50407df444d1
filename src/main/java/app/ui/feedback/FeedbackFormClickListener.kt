/*
 * Click listener that opens a fixed feedback form address through openUrl, using the context it
 * was given.
 */
package app.ui.feedback

import android.content.Context
import android.view.View
import app.util.openUrl

/**
 * Opens the feedback form
 */
internal class FeedbackFormClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        context.openUrl("https://forms.example/assistant-feedback")
    }
}
