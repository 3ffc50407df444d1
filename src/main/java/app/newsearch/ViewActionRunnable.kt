/*
 * Shows the feedback prompt on the fragment's view, posted from onStart.
 */
package app.newsearch

import app.ui.feedback.showFeedbackPrompt

internal class ViewActionRunnable(
    private val fragment: NewSearchFragment
) : Runnable {
    override fun run() {
        showFeedbackPrompt(fragment.view!!)
    }
}
