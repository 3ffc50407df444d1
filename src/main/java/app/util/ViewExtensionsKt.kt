/*
 * View, TextView, Rect and dialog helpers. Fading keeps its state in two view tags: tag_animator
 * holds the running ViewPropertyAnimator and tag_target_visibility holds its target. Through these
 * tags, setVisibility and animateVisibility cancel or skip each other's work, and both tags are
 * cleared together. Other helpers map coordinates up the hierarchy, flatten child views, resolve
 * theme attributes, set compound drawables and briefly show a pressed background.
 */
package app.util

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewPropertyAnimator
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.children
import app.deeplink.RectOutlineProvider
import androidx.appcompat.app.AlertDialog
import de.raumobil.android.talsavel.R
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.dip

/**
 * Anko's dip multiplies by display density and truncates, so 16dp at density 2 gives 32.
 */
fun dpToPx(context: Context, dp: Float): Int {
    return context.dip(dp)
}

fun View.getParentViewGroup(): ViewGroup {
    // Fails when the parent is null or not a ViewGroup.
    return parent as ViewGroup
}

fun View.isVisible() = (visibility == View.VISIBLE)

/**
 * relativeTo must be an ancestor; otherwise the walk reaches a non-View parent and the cast fails.
 */
fun View.getRectRelativeTo(relativeTo: ViewParent = parent, rect: Rect = Rect()): Rect {
    rect.set(left, top, right, bottom)
    var it = this
    // Walk up the hierarchy, adding each ancestor's offset until relativeTo is reached
    while (it.parent != relativeTo) {
        // For example, a view at left 10 inside a child at left 20 of relativeTo ends at left 30.
        // Scroll offsets are not subtracted.
        it = it.parent as View
        rect.left += it.left
        rect.top += it.top
        rect.right += it.left
        rect.bottom += it.top
    }
    return rect
}


/**
 * Only leaf views are yielded. ViewGroups, this one included, are left out, and an empty ViewGroup
 * yields nothing.
 */
fun View.flattenChildrenSequence(): Sequence<View> {
  return when (this) {
    is ViewGroup ->
      children
              .flatMap { it.flattenChildrenSequence() }
    else         -> sequenceOf(this)
  }
}

fun View.setVisibility(visible: Boolean,
                       animate: Boolean = false,
                       delayed: Boolean = false,
                       delay: Int = 500 /* Milliseconds */) {
    if (!animate) {
        // Clearing both tags stops a later animateVisibility call from skipping because of a stale
        // target.
        val animator = getTag(R.id.tag_animator) as? ViewPropertyAnimator
        if (animator != null) {
            animator.cancel()
            setTag(R.id.tag_animator, null)
            setTag(R.id.tag_target_visibility, null)
        }

        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }
    else {
        animateVisibility(visible, delayed, delay)
    }
}

/**
 * Animates [View] visibility with a fade.
 *
 * Does nothing if [visible] matches the current visibility while no animation
 * is running, or matches the target visibility of the running animation.
 */
fun View.animateVisibility(visible: Boolean,
                           delayed: Boolean = false,
                           delay: Int = 500 /* Milliseconds */) {
    val animator = getTag(R.id.tag_animator) as? ViewPropertyAnimator
    val target = getTag(R.id.tag_target_visibility) as? Boolean

    if (animator == null && visible == isVisible()) return
    if (visible == target) return

    // The new fade continues from whatever alpha the cancelled one reached.
    animator?.cancel()

    // A hidden view is made VISIBLE at alpha 0 first, otherwise the fade-in would run on a view
    // that is not drawn.
    if (visible && !isVisible()) {
        setVisibility(true)
        alpha = 0F
    }

    // The animator and then its target are stored in the tags. The end action clears both and sets
    // GONE after a fade-out.
    this.animate()
            .alpha(if (visible) 1F else 0F)
            .setEndAction {
                if (!visible) setVisibility(false)
                setTag(R.id.tag_animator, null)
                setTag(R.id.tag_target_visibility, null)
            }
            ?.apply { if (delayed) this.startDelay = delay.toLong() }
            ?.also { it.start() }
            ?.let { setTag(R.id.tag_animator, it) }
            ?.let { setTag(R.id.tag_target_visibility, visible) }
}

fun View.getString(@StringRes res: Int): String = resources.getString(res)

fun applyActionBarOutline(v: View) {
    if (Build.VERSION.SDK_INT == 21) {
        // Only API level 21 gets the provider. Its offset is the default material action bar
        // height, negated and truncated to int.
        var top = -v.resources.getDimension(R.dimen.abc_action_bar_default_height_material).toInt()
        v.outlineProvider = RectOutlineProvider(top)
    }
}

/**
 * ActivityUnregisterListener receives the same callbacks instance that was registered. This
 * replaces any earlier dismiss listener on the dialog.
 */
fun AlertDialog.attachDismissCallbacks(): AlertDialog {
    val app = context.applicationContext as Application
    val callbacks = ActivityDismissCallback(this, app)
    app.registerActivityLifecycleCallbacks(callbacks)
    setOnDismissListener(ActivityUnregisterListener(app, callbacks))
    return this
}

fun Context.resolveThemeAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    // resolveRefs true follows references. resourceId stays 0 if the attribute is missing or holds
    // a plain value.
    theme.resolveAttribute(attr, value, true)
    return value.resourceId
}

/**
 * 0 means no drawable on that side; top and bottom are always cleared.
 */
fun TextView.setCompoundDrawableRes(@DrawableRes left: Int = 0, @DrawableRes right: Int = 0) {
    setCompoundDrawablesWithIntrinsicBounds(
            if (left == 0) null else context.getDrawableCompat(left),
            null,
            if (right == 0) null else context.getDrawableCompat(right),
            null)
}

fun TextView.setCompoundDrawables(left: Drawable? = null, right: Drawable? = null) {
    setCompoundDrawablesWithIntrinsicBounds(left, null, right, null)
}

fun View.flashPressedState() {
    val background = background
    // Assumes a non-null background. The pressed and enabled state lasts until
    // BackgroundStateResetter runs 1000 ms later.
    background.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
    handler.postDelayed(BackgroundStateResetter(background), TimeUnit.MILLISECONDS.toMillis(
        1000))
}

fun Rect.expandRect(value: Int): Rect {
    // Changes this rect in place, so (10,10,20,20) expanded by 5 becomes (5,5,25,25). A negative
    // value shrinks it.
    top -= value
    left -= value
    right += value
    bottom += value

    return this
}
