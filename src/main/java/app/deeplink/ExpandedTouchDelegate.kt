/*
 * Sends touches that land in an enlarged area around a view to that view, moving each event to the
 * view's centre so the view treats it as a hit. On every event it refreshes the view's bounds,
 * grows them by expansion, and grows a copy further by the touch slop. A gesture starts only on a
 * DOWN inside the first rectangle. While tracking lasts, later events go to the view.
 */
package app.deeplink

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.util.expandRect
import app.util.getRectRelativeTo

class ExpandedTouchDelegate(delegateView: View, private val expansion: Int, private val bounds: Rect = Rect()) : BoundsTouchDelegate(bounds, delegateView) {

    private val touchSlop = ViewConfiguration.get(delegateView.context).scaledTouchSlop
    private var tracking = false
    private val insetBounds = Rect()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (delegateView.visibility == View.GONE) {
            return false
        }

        // The bounds are rebuilt on each event so they follow the view if it has moved or resized
        // since the last touch.
        delegateView.getRectRelativeTo(rect = bounds)
        bounds.expandRect(expansion)
        insetBounds.set(bounds)
        insetBounds.expandRect(touchSlop)
        val x = event.x.toInt()
        val y = event.y.toInt()
        val hit: Boolean
        var inBounds = true

        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (bounds.contains(x, y)) {
                tracking = true
                hit = true
            } else {
                hit = false
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                hit = tracking
                // Once tracking, a move or up beyond the slop-grown rectangle counts as having
                // left the view.
                inBounds = !hit || insetBounds.contains(x, y)
                if (event.action == MotionEvent.ACTION_UP) {
                    tracking = false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                hit = tracking
                tracking = false
            }
            else -> hit = false
        }

        return with(delegateView) {
            when {
                !hit -> false
                inBounds -> {
                    event.setLocation((width / 2).toFloat(), (height / 2).toFloat())
                    dispatchTouchEvent(event)
                }
                else -> {
                    // Placing the event outside the view makes it see the finger as gone; for
                    // example, a slop of 8 puts it at (-16, -16).
                    event.setLocation((-(touchSlop * 2)).toFloat(), (-(touchSlop * 2)).toFloat())
                    dispatchTouchEvent(event)
                }
            }
        }
    }
}
