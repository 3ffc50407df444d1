package app.deeplink

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

class ViewBoundsTouchDelegate(private val bounds: Rect, private val delegate: View, private val viewBounds: Rect) :
        BoundsTouchDelegate(bounds, delegate) {
    private var touchActive = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val hit = when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // only start handling the event if this delegate contains the start location
                bounds.contains(event.x.toInt(), event.y.toInt()).also {
                    touchActive = it
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_MOVE -> {
                // always handle move and up events if we started to handle this touch
                touchActive
            }
            MotionEvent.ACTION_CANCEL -> {
                // if we started to handle this event, always handle the cancel
                touchActive.also {
                    touchActive = false
                }
            }
            else -> false
        }
        if (hit) {
            // update the pointer location to the translated view
            val x = event.x.toInt()
            // Converts x into the view's own coordinates, clamped to its width: with left 100 and
            // width 50, x 40 gives 0 and x 200 gives 49.
            val viewX = (x - viewBounds.left).coerceIn(0, viewBounds.width() - 1)
            // y is always 0, so the delegate sees only the horizontal position.
            event.setLocation(viewX.toFloat(), 0f)
            return delegate.dispatchTouchEvent(event)
        }
        return false
    }
}
