/*
 * When the fragment's animation ends, clears its animating flag and brings up the keyboard; the
 * three animators passed in are not kept.
 */
package app.nearby

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import de.talsavel.android.stationsearch.StationSearchFragment

internal class FragmentAnimationListener(
    private val fragment: StationSearchFragment,
    animateFadeIn: ObjectAnimator?,
    animate: ObjectAnimator?,
    animate2: ObjectAnimator?
) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    fragment.animating = false
    fragment.showKeyboard()
  }
}
