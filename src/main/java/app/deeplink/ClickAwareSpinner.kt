package app.deeplink

import android.widget.Spinner

/** A spinner that reports position 0 for a selection one past its last item, except after it has been clicked.
 */
internal class ClickAwareSpinner protected constructor() : Spinner(null) {
    private var clickInProgress = false

    override fun getSelectedItemPosition(): Int {
        val position = super.getSelectedItemPosition()
        // A position equal to count is one past the last item; it reads as 0 until performClick
        // has run.
        return if (!clickInProgress && position == count) 0 else position
    }

    override fun performClick(): Boolean {
        clickInProgress = false
        val pressed = super.performClick()
        clickInProgress = true
        return pressed
    }
}
