package app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Listener that calls [onEnd] when animation ends.
 */
class AnimationEndListener(private val onEnd: () -> Unit) : AnimatorListenerAdapter() {
    /**
     * Also runs after a cancel, since Animator calls onAnimationEnd after onAnimationCancel.
     */
    override fun onAnimationEnd(animator: Animator) {
        onEnd()
    }
}
