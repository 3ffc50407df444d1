/*
 * Runs when a BaseFragment's enter animation ends: it posts the removal of the temporary hardware
 * layer when one was set, then calls the fragment's onEnterAnimationEnd hook.
 */
package app.core

import android.view.animation.Animation
import app.analytics.animation.EmptyAnimationListener

class FragmentAnimationListener(
    private val fragment: BaseFragment,
    private val needsLayerReset: Boolean
) : EmptyAnimationListener() {

  override fun onAnimationEnd(animation: Animation) {
    val fragmentView = if (needsLayerReset) fragment.view else null
    fragmentView?.post(ClearLayerTypeRunnable(fragmentView))
    fragment.onEnterAnimationEnd()
  }
}
