/*
 * Adapts optional lambdas to Transition.TransitionListener. Each listener method calls its
 * matching lambda, and a lambda left null makes that event a no-op, so callers pass only the
 * events they need.
 */
package app.deeplink

import android.annotation.TargetApi
import android.os.Build
import android.transition.Transition

/**
 * Tells lint that this class targets KitKat, which is the API level where the framework Transition
 * listener exists.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class TransitionCallbacks(
        private val onStart: (() -> Unit)? = null,
        private val onResume: (() -> Unit)? = null,
        private val onPause: (() -> Unit)? = null,
        private val onEnd: (() -> Unit)? = null,
        private val onCancel: (() -> Unit)? = null
) : Transition.TransitionListener {

    override fun onTransitionCancel(transition: Transition) {
        onCancel?.invoke()
    }

    override fun onTransitionEnd(transition: Transition) {
        onEnd?.invoke()
    }

    override fun onTransitionPause(transition: Transition) {
        onPause?.invoke()
    }

    override fun onTransitionResume(transition: Transition) {
        onResume?.invoke()
    }

    override fun onTransitionStart(transition: Transition) {
        onStart?.invoke()
    }
}
