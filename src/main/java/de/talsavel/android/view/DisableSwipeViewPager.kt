/*
 * A ViewPager whose swipe handling can be switched off at runtime through setAllowTouch. While
 * touch is off, both interception and handling return false, so touches go to child views and the
 * pages cannot be swiped.
 */
package de.talsavel.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class DisableSwipeViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
	// When false, the pager neither intercepts nor handles touches
	private var allowTouch = true

	fun getAllowTouch(): Boolean {
		return allowTouch
	}

	fun setAllowTouch(allowTouch: Boolean) {
		this.allowTouch = allowTouch
	}

	override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
		if (!allowTouch) {
			return false
		}
		return super.onInterceptTouchEvent(ev)
	}

	override fun onTouchEvent(ev: MotionEvent?): Boolean {
		if (!allowTouch) {
			return false
		}
		return super.onTouchEvent(ev)
	}
}
