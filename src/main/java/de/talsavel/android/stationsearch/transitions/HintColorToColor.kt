/*
 * Reverses the parent transition by returning true from usesHintColor, so the text color animates
 * from the hint color to the text color.
 */
package de.talsavel.android.stationsearch.transitions

import android.content.Context
import android.util.AttributeSet

class HintColorToColor : ColorToHintColor {
	constructor() : super()
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	override val usesHintColor: Boolean
		get() = true
}
