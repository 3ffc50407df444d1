/*
 * Lets multi-touch gestures reach the drawer's own interception after a child has blocked it.
 * requestDisallowInterceptTouchEvent records the flag, and dispatchTouchEvent briefly clears it
 * around multi-pointer events.
 */
package de.talsavel.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout

class HackyDrawerLayout(context: Context, attrs: AttributeSet?) : DrawerLayout(context, attrs, 0) {
    /**
     * Mirrors the last flag requested, which ViewGroup does not expose for reading.
     */
    private var interceptDisallowed = false

    // Temporarily allows interception again for multi-touch events while a child has disallowed it.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val handled: Boolean
        if (event.pointerCount > 1 && interceptDisallowed) {
            requestDisallowInterceptTouchEvent(false)
            handled = super.dispatchTouchEvent(event)
            // Restores the block so the child keeps its single-pointer handling, and sets the
            // field back to true.
            requestDisallowInterceptTouchEvent(true)
        } else {
            handled = super.dispatchTouchEvent(event)
        }
        return handled
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        interceptDisallowed = disallowIntercept
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
}
