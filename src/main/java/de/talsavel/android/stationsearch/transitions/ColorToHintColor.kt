/*
 * Animates a TextView's color between its text color and its hint color during a scene change. The
 * start and end captures each store one of the two colors under the "color" key, and usesHintColor
 * decides which color goes where. createAnimator turns the pair into an ARGB animation of the hint
 * color when usesHintColor is false, or of the text color when it is true.
 */
package de.talsavel.android.stationsearch.transitions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class ColorToHintColor : Transition {
	constructor() : super()
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	override fun captureEndValues(transitionValues: TransitionValues) {
		val textView = transitionValues.view as? TextView ?: return
		// With usesHintColor false, the end value is the hint color, so the animation runs from
		// the text color to the hint color.
		transitionValues.values.put("color", if (!usesHintColor) textView.currentHintTextColor else textView.currentTextColor)
	}

	override fun captureStartValues(transitionValues: TransitionValues) {
		val textView = transitionValues.view as? TextView ?: return
		transitionValues.values.put("color", if (usesHintColor) textView.currentHintTextColor else textView.currentTextColor)
	}

	// True when the transition starts at the hint color and ends at the text color
	open val usesHintColor: Boolean
		get() = false

	override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
		if (startValues == null || endValues == null) {
			return null
		}
		return run animation@{
			val textView = endValues.view as? TextView ?: return@animation null
			val startColor = startValues.values["color"] as Int
			val endColor = endValues.values["color"] as Int
			// Equal colors, such as text and hint both 0xFF808080, produce no animator.
			if (startColor == endColor) {
				null
			} else if (!usesHintColor) {
				textView.setHintTextColor(endColor)
				ObjectAnimator.ofArgb(textView, "hintTextColor", startColor, endColor)
			} else {
				textView.setTextColor(endColor)
				ObjectAnimator.ofArgb(textView, "textColor", startColor, endColor)
			}
		}
	}
}
