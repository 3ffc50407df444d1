/*
 * Stubs repeat and start, so subclasses of this abstract listener must still implement
 * onAnimationEnd.
 */
package app.analytics.animation

import android.view.animation.Animation

abstract class EmptyAnimationListener : Animation.AnimationListener
{
	override fun onAnimationRepeat(animation: Animation) { }

	override fun onAnimationStart(animation: Animation) { }
}
