/*
 * Adds a pending close callback to the drawer presenter and gives back-stack feedback in the
 * toolbar. A generated factory supplies the @Provided dependencies, and the caller passes the
 * activity.
 */
package app.analytics.callback

import android.view.inputmethod.InputMethodManager
import app.core.MainNavigator
import app.analytics.SearchHistory
import app.api.LanguageCurrencyInterceptor
import app.deeplink.ArrowProgressProperty
import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided
import com.nineoldandroids.animation.ObjectAnimator
import com.squareup.picasso.Picasso
import dagger.Lazy
import de.raumobil.android.talsavel.R

/**
 * Presenter for the navigation drawer.
 */
@AutoFactory
internal class SearchDrawerDelegate(activity: MainNavigator,
    @Provided internal val imm: InputMethodManager,
    @Provided userAgentInterceptor: Lazy<LanguageCurrencyInterceptor>,
    @Provided lastSearchesTracker: SearchHistory,
    @Provided picasso: Picasso) :
  DrawerPresenter(activity, userAgentInterceptor, lastSearchesTracker, picasso) {

  /**
   * A callback to run once the menu drawer finished closing.
   */
  internal var dismissCallback: (() -> Unit)? = null

  /**
   * On the root screen the arrow animates to 0 and the button is described as menu. Deeper screens
   * animate to 1 and use the up description.
   */
  override fun onBackStackUpdated() {
    val root = activity.isRootScreen
    val target = if (root) 0f else 1f
    ObjectAnimator.ofFloat(drawerArrow, ArrowProgressProperty.instance, target).apply {
      // With a single value the animator starts from the property's current value, so repeated
      // updates continue from wherever the arrow is.
      setFloatValues(target)
      start()
    }
    activity.toolbar.setNavigationContentDescription(
        if (root) R.string.menu else R.string.abc_action_bar_up_description)
  }
}
