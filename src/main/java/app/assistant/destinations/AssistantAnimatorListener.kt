/*
 * Once the view's animation ends, this wires the max-price view so that each of its callbacks
 * refreshes the activity, then refreshes once so the activity shows the current price.
 */
package app.assistant.destinations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import de.talsavel.android.assistant.to.AssistantToActivity
import de.talsavel.android.assistant.to.MaxPriceView
import de.raumobil.android.talsavel.R

internal class AssistantAnimatorListener(private val activity: AssistantToActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val maxPriceView = activity.findViewById<MaxPriceView>(R.id.maxPriceView)
        maxPriceView.callback = { activity.update() }
        activity.update()
    }
}
