package app.deeplink

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * Combines [TouchDelegate]s into a single [TouchDelegate]. Each View
 * can only have one [TouchDelegate], as it only stores one.
 */
class MultiTouchDelegate(delegates: List<BoundsTouchDelegate>, dummyView: View)
    : TouchDelegate(Rect(), dummyView) {

    /**
     * associateBy keeps the last delegate per view, so duplicates for one view collapse into one.
     * Iteration follows list order.
     */
    val delegatesByView = delegates.associateBy { it.delegateView }.toMutableMap()

    /**
     * Attempts to delegate the [MotionEvent] to one of the wrapped [BoundsTouchDelegate]s.
     *
     * @return `true` if the event was delegated to any of the [BoundsTouchDelegate]s,
     *         `false` otherwise.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (delegatesByView.isNotEmpty()) {
            // any() stops at the first delegate that consumes the event, so later delegates never
            // see it.
            delegatesByView.values.any { it.onTouchEvent(event) }
        } else {
            false
        }
    }
}
