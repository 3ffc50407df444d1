/*
 * Gives each fragment a title, tracks the screen when the fragment starts, and handles enter
 * animations, using a hardware layer during them on some API levels. BaseActivity reads the title
 * and the back-intercept hook.
 */
package app.core

import android.content.Context
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.StringRes
import app.analytics.AnalyticsTracker
import com.trello.navi.component.support.NaviFragment
import de.talsavel.android.MyApplication
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

/**
 * Base class for title and analytics tracking.
 */
@SuppressFBWarnings("ACEM_ABSTRACT_CLASS_EMPTY_METHODS")
abstract class BaseFragment : NaviFragment() {
  val handler = Handler()
  lateinit var analyticsHelper: AnalyticsTracker

  val baseActivity: BaseActivity
    get() = activity as BaseActivity

  open fun getTitle(c: Context): CharSequence {
    val res = titleRes
    // A titleRes of 0 means no title and yields an empty string.
    return if (res == 0) {
      ""
    } else c.getString(res)
  }

  abstract fun getAnalyticsScreenName(): String?

  open val titleRes: Int
    @StringRes
    get() = 0

  open fun shouldTrackScreen(): Boolean {
    return true
  }

  open fun provideAssistContent(assistContent: Any) {}

  override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
    // the listener is only set if enter is true
    if (nextAnim == 0) {
      return null
    }
    // True on API 16, 17, 19 and 20. There the view gets a hardware layer for the animation, and
    // FragmentAnimationListener clears it afterwards.
    val needsLayerReset =
      Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT != 18 && Build.VERSION.SDK_INT < 21
    if (needsLayerReset) {
      val fragmentView = view
      fragmentView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
    val animation = AnimationUtils.loadAnimation(activity, nextAnim)
    if (enter) {
      animation.setAnimationListener(FragmentAnimationListener(this, needsLayerReset))
    }
    return animation
  }

  override fun onDestroy() {
    super.onDestroy()
    // MyApplication.analyticsHelper must be non-null here, or the !! throws.
    MyApplication.analyticsHelper!!.watch(this)
  }

  /**
   * Return true to consume the back press instead of popping this fragment.
   */
  open fun shouldInterceptBack(): Boolean {
    return false
  }

  override fun onStart() {
    super.onStart()
    // Tracking runs on each start, so returning to a fragment counts again. A null name skips
    // tracking.
    if (shouldTrackScreen()) {
      val name = getAnalyticsScreenName()
      if (name != null) {
        analyticsHelper.trackScreen(name)
      }
    }
  }

  open fun onEnterAnimationEnd() {}
}
