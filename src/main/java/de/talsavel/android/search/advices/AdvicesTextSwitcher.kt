/*
 * Shows advices one at a time in a TextSwitcher. Assigning the list shows the first description at
 * once and, if there is more than one advice, posts an AdvicesSwitchTask on the view's handler
 * after duration milliseconds. Detaching the view removes that pending task.
 */
package de.talsavel.android.search.advices

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.TextSwitcher

import de.talsavel.android.model.advice.AdviceModel

import app.search.advices.AdvicesSwitchTask

class AdvicesTextSwitcher(
    context: Context?,
    attrs: AttributeSet?
) : TextSwitcher(context, attrs) {
    var advices: List<AdviceModel>? = null
        set(advices) {
            // null clears the switcher, an empty list is not allowed
            require(advices == null || advices.isNotEmpty())

            field = advices
            // Cancels a task pending for the previous list, so two cycles never run at once. The
            // index restarts at 0 to match the first advice shown.
            handler.removeCallbacks(advanceRunnable)
            currentIndex = 0

            advices?.let {
                setCurrentText(it.first().description)

                if (it.size > 1)
                    handler.postDelayed(advanceRunnable, duration)
            }
        }

    internal val handler = Handler()
    internal var currentIndex = 0
    private val advanceRunnable: Runnable

    /** Duration for which each advice is displayed, in milliseconds. */
    var duration: Long = 5000

    init {
        advanceRunnable = AdvicesSwitchTask(this)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(advanceRunnable)
        super.onDetachedFromWindow()
    }
}
