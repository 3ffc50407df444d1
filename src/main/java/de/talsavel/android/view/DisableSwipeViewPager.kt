package de.talsavel.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker

import androidx.viewpager.widget.ViewPager

import app.view.r

/**
 * With allowTouch false, touches pass to children and parents, and pages change only from code.
 */
class DisableSwipeViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
	// When false, the pager neither intercepts nor handles touches
	private var allowTouch = true

	fun getAllowTouch(): Boolean {
		return allowTouch
	}

	/**
	 * Takes effect from the next event, so a gesture already under way stops being handled midway.
	 */
	fun setAllowTouch(allowTouch: Boolean) {
		this.allowTouch = allowTouch
	}

	override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
		if (!allowTouch) {
			return false
		}
		// Masking strips the pointer index bits so pointer down and up events match their
		// constants.
		val action = ev!!.action and MotionEvent.ACTION_MASK
		// Up and cancel end the gesture; they are never intercepted.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			j()
			return false
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (B) {
				return true
			}
			if (C) {
				return false
			}
		}
		when (action) {
			MotionEvent.ACTION_MOVE -> run move@{
				val pointerId = K
				if (pointerId == -1) {
					return@move
				}

				val pointerIndex = ev.findPointerIndex(pointerId)
				val x = ev.getX(pointerIndex)
				val dx = x - G
				val xDiff = Math.abs(dx)
				val y = ev.getY(pointerIndex)
				val yDiff = Math.abs(y - J)

				if (dx != 0f && !(G < E && dx > 0f || G > width - E && dx < 0f) && a(this, false, dx.toInt(), x.toInt(), y.toInt())) {
					G = x
					H = y
					C = true
					return false
				}

				// The move must pass F and be more than twice as horizontal as vertical: 30 across
				// and 14 down qualifies, 30 across and 16 down does not.
				if (xDiff > F && xDiff * 0.5f > yDiff) {
					B = true
					// Once dragging starts, ancestors are told not to take over the rest of the
					// gesture.
					parent?.requestDisallowInterceptTouchEvent(true)
					setScrollState(SCROLL_STATE_DRAGGING)
					G = if (dx > 0) I + F else I - F
					H = y
					if (!this.y) {this.y = true}
				} else if (yDiff > F) {
					C = true
				}
				if (B && c(x)) {
					r.z(this)
				}
			}

			MotionEvent.ACTION_DOWN -> run {
				I = ev.x
				G = I
				J = ev.y
				H = J
				K = ev.getPointerId(0)
				C = false
				o = true
				n.computeScrollOffset()
				if (ja == SCROLL_STATE_SETTLING && Math.abs(n.finalX - n.currX) > P) {
					n.abortAnimation()
					z = false
					i()
					B = true
					parent?.requestDisallowInterceptTouchEvent(true)
					setScrollState(SCROLL_STATE_DRAGGING)
				} else {
					a(false)
					B = false
				}
			}

			MotionEvent.ACTION_POINTER_UP -> a(ev)
		}
		// The velocity tracker is created on first use and fed every event that reaches this
		// point.
		if (L == null) {
			L = VelocityTracker.obtain()
		}
		L.addMovement(ev)
		return B
	}

	override fun onTouchEvent(ev: MotionEvent?): Boolean {
		if (!allowTouch) {
			return false
		}
		if (Q) {
			return true
		}
		// A down event flagged as touching a screen edge is not taken.
		if (ev!!.action == MotionEvent.ACTION_DOWN && ev.edgeFlags != 0) {
			return false
		}
		val adapter = i
		if (adapter == null || adapter.a() == 0) { return false }

		if (L == null) { L = VelocityTracker.obtain() }
		L.addMovement(ev)

		var needsInvalidate = false

		when (ev.action and MotionEvent.ACTION_MASK) {
			MotionEvent.ACTION_CANCEL -> ev.run { if (B) {a(j, true, 0, false) ; needsInvalidate = j() } }
			MotionEvent.ACTION_MOVE -> run move@{
				if (!B) {
					val pointerIndex = ev.findPointerIndex(K)
					if (pointerIndex == -1) {
						needsInvalidate = j();
						return@move
					} else {
						val x = ev.getX(pointerIndex);
						val dx = x - G;
						val xDiff = Math.abs(dx);
						val y = ev.getY(pointerIndex);
						val yDiff = Math.abs(y - H);
						// Here a move only has to pass F and be more horizontal than vertical, a
						// looser test than in interception.
						if (xDiff > F && xDiff > yDiff) {
							B = true
							parent?.requestDisallowInterceptTouchEvent(true)
							G = if (x - I > 0f) I + F else I - F
							H = y
							setScrollState(SCROLL_STATE_DRAGGING)
							if (!this.y) {this.y = true}
							parent?.requestDisallowInterceptTouchEvent(true)
						}
					}
				}
				if (B) {
					needsInvalidate = c(ev.getX(ev.findPointerIndex(K)))
				}
			}
			MotionEvent.ACTION_UP -> {
				if (B) {
					val velocityTracker = L;
					// Velocity is measured in pixels per second and capped at N.
					velocityTracker.computeCurrentVelocity(1000, N.toFloat());
					val initialVelocity = velocityTracker.getXVelocity(K).toInt()
					z = true
					val width = getClientWidth();
					val pageInfo = d()
					val scroll = scrollX.toFloat()

					val currentPage = pageInfo.b;
					val pageOffset = ((((scroll / width) - pageInfo.e) / (pageInfo.d + (q.toFloat() / width)))).toFloat();
					val activePointerIndex = ev.findPointerIndex(K);
					val x = ev.getX(activePointerIndex);
					val totalDelta = (x - I).toInt();
					val nextPage = a(currentPage, pageOffset, initialVelocity, totalDelta);
					a(nextPage, true, true, initialVelocity);
					needsInvalidate = j();
				}
			}
			MotionEvent.ACTION_DOWN -> {
				n.abortAnimation()
				z = false
				i()
				I = ev.x
				G = I
				J = ev.y
				H = J
				K = ev.getPointerId(0)
			}
			MotionEvent.ACTION_POINTER_DOWN -> {
				val index = ev.actionIndex;
				val x = ev.getX(index);
				G = x;
				K = ev.getPointerId(index);
			}
			MotionEvent.ACTION_POINTER_UP -> {
				a(ev);
				G = ev.getX(ev.findPointerIndex(K));
			}
		}
		if (needsInvalidate) {
			r.z(this);
		}
		// Every event that gets this far is consumed, so the rest of the gesture keeps arriving
		// here.
		return true;
	}
}
