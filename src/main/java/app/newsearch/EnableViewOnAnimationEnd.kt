/*
 * Re-enables the given view when the animation it listens to ends, including after a cancel.
 */
package app.newsearch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class EnableViewOnAnimationEnd(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        this.view.isEnabled = true
    }
}
