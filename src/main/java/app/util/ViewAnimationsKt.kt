/*
 * Helpers that build View animations: a delayed linear fade-out, a paired slide that moves two
 * views from each other's spot into their own, a relative half-turn, and alpha or multi-property
 * ObjectAnimators. All but animateAlpha and setEndAction start what they build.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

val sharedInstance = FastOutSlowInInterpolator()

inline fun View?.fadeOut() {
  if (this == null) return
  ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).run {
    interpolator = LinearInterpolator()
    // The fade starts after a 300 ms delay; no duration is set, so the default one applies.
    startDelay = 300
    start()
  }
}

inline fun swapViews(
  parent: ViewGroup,
  v1: View,
  v2: View,
  listener: Animator.AnimatorListener?
) {
  val rect1 = v1.getRectRelativeTo(parent)
  val rect2 = v2.getRectRelativeTo(parent)

  // Offset from v2 to v1: v1 left 100 and v2 left 300 give awayX = -200.
  val awayX = rect1.left - rect2.left.toFloat()
  val awayY = rect1.top - rect2.top.toFloat()
  val backX = 0f.toFloat()
  val backY = 0f.toFloat()

  val awayXHolder = PropertyValuesHolder.ofFloat("translationX", awayX, backX)
  val awayYHolder = PropertyValuesHolder.ofFloat("translationY", awayY, backY)
  // v1 starts at v2's spot (+200) and v2 at v1's (-200), and both end at zero translation.
  val backXHolder = PropertyValuesHolder.ofFloat("translationX", backX - awayX, backX)
  val backYHolder = PropertyValuesHolder.ofFloat("translationY", backY - awayY, backY)

  AnimatorSet().apply {
    val outBoundAnim = ObjectAnimator.ofPropertyValuesHolder(v1, backXHolder, backYHolder).apply {
      interpolator = OvershootInterpolator(1.1f)
      duration = 500
    }
    // Plain play calls with no ordering between them, so both animations run together.
    play(outBoundAnim)

    val inBoundAnim = ObjectAnimator.ofPropertyValuesHolder(v2, awayXHolder, awayYHolder).apply {
      interpolator = OvershootInterpolator(1.1f)
      duration = 500
    }
    play(inBoundAnim)

    listener?.let { addListener(it) }
    start()
  }
}

fun View.rotateHalfTurn() {
  // The rotation is relative, so each call turns 180 degrees further counterclockwise.
  animate().rotationBy(-180f).setDuration(500).start()
}

fun View.animateAlpha(duration: Int, vararg values: Float): ObjectAnimator {
  return ObjectAnimator.ofFloat(this, View.ALPHA, *values).setDuration(duration.toLong())
}

fun View.animateProperties(
  properties: List<String>,
  vararg values: Float
): ObjectAnimator {
  val pvalues = properties
    .map { p -> PropertyValuesHolder.ofFloat(p, *values) }
    .toTypedArray()
  return ObjectAnimator.ofPropertyValuesHolder(this, *pvalues).apply { start() }
}

fun ViewPropertyAnimator.setEndAction(action: () -> Unit) =
  setListener(AnimationEndListener(action))
