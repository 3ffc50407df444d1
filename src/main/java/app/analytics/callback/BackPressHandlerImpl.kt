/*
 * Handles back presses for a SearchResultsPresenter's results screen. consumeBack pops the back
 * stack of the fragment's activity. handleBackPress checks the fragment's arguments, and when they
 * mark the screen as opened from the date assistant it relaunches the assistant activities with
 * the stored "from" and "to" values. handleBackPress returns false on every path, so the back
 * press goes on being handled after the assistants are started.
 */
package app.analytics.callback

import android.content.Context
import app.core.BaseActivity.BackPressHandler
import de.talsavel.android.assistant.date.AssistantDateActivity
import de.talsavel.android.assistant.to.AssistantToActivity
import org.jetbrains.anko.internals.AnkoInternals

class BackPressHandlerImpl(val presenter: SearchResultsPresenter) : BackPressHandler {

    override fun consumeBack(): Boolean {
        val activity = presenter.fragment.activity
        if (activity != null) {
            val fm = activity.getSupportFragmentManager()
            if (fm != null) {

                // The FragmentManager rejects a pop once state is saved, so the pop is skipped
                // then, yet true is still returned and the back press counts as consumed.
                if (!fm.isStateSaved) fm.popBackStack()
                return true
            }
        }
        return false
    }

    override fun handleBackPress(): Boolean {
        val arguments = presenter.fragment.arguments
        if (arguments != null) {
            val from_assistant_date = arguments.getBoolean("from_assistant_date")
            val from_assistant_to = arguments.getBoolean("from_assistant_to")
            if (from_assistant_date) {
                val context: Context
                if (presenter.fragment.context != null) {
                    context = presenter.fragment.context!!
                } else return false
                //go back to assistant
                val assistantIntent = if (from_assistant_to) {
                    AnkoInternals.createIntent(
                            context,
                            AssistantToActivity::class.java,
                            arrayOf("from" to arguments.getString("from"))
                    )
                } else null
                val assistantDateIntent = AnkoInternals.createIntent(
                        context,
                        AssistantDateActivity::class.java,
                        arrayOf("from" to arguments.getString("from"),
                                "to" to arguments.getString("to"),
                                "from_assistant_to" to from_assistant_to)
                )
                // startActivities stacks the intents in order, so the date assistant ends up above
                // the to-assistant; when from_assistant_to is false only the date assistant is
                // started.
                val intents = arrayOf(assistantIntent, assistantDateIntent).filterNotNull()
                context.startActivities(intents.toTypedArray())
            }
            return false
        }
        return false
    }

}
