/*
 * Builds framework transitions, either inflated from a resource or as an AutoTransition for the
 * next layout change. TransitionCallbacks is attached only when a start or end callback is given.
 */
package app.deeplink

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionInflater
import android.transition.TransitionManager
import android.view.ViewGroup
import app.util.Marker2

@TargetApi(Build.VERSION_CODES.KITKAT)
object TransitionHelper : Marker2 {
	fun createTransition(
			context: Context,
			transitionId: Int,
			onStart: (() -> Unit)? = null,
			onEnd: (() -> Unit)? = null
	) : Any? {
		val transition: Transition?
		when {
			// A transitionId of 0 yields null instead of inflating anything.
			transitionId != 0 -> {
				transition = TransitionInflater.from(context).inflateTransition(transitionId)
				if (onStart != null || onEnd != null) {
					transition.addListener(
							TransitionCallbacks(onStart = onStart, onEnd = onEnd)
					)
				}
			}
			else -> {
				transition = null
			}
		}
		return transition
	}

	fun animateLayoutChange(
			layout: ViewGroup,
			onEnd: (() -> Unit)? = null
	) {
		val transition = AutoTransition()
		if (onEnd != null) {
			transition.addListener(TransitionCallbacks(onEnd = onEnd))
		}
		// This animates the changes the caller makes to layout right after this call, so it must
		// be called before the layout is changed.
		TransitionManager.beginDelayedTransition(layout, transition)
	}
}
