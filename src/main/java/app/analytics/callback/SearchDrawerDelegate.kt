package app.analytics.callback

import android.view.inputmethod.InputMethodManager
import animation.PropertyAnimator
import app.core.MainNavigator
import app.analytics.SearchHistory
import app.api.LanguageCurrencyInterceptor
import app.deeplink.ArrowProgressProperty
import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided
import com.squareup.picasso.Picasso
import de.raumobil.android.talsavel.R
import inject.Lazy2

/**
 * Presenter for the navigation drawer.
 */
@AutoFactory
internal class SearchDrawerDelegate(activity: MainNavigator,
    @Provided internal val imm: InputMethodManager,
    @Provided userAgentInterceptor: Lazy2<LanguageCurrencyInterceptor>,
    @Provided lastSearchesTracker: SearchHistory,
    @Provided picasso: Picasso) :
  DrawerPresenter(activity, userAgentInterceptor, lastSearchesTracker, picasso) {

  /**
   * A callback to run once the menu drawer finished closing.
   */
  internal var dismissCallback: (() -> Unit)? = null

  /**
   * The top level shows arrow progress 0 and the "menu" description; any deeper screen targets 1
   * with the up description.
   */
  override fun onBackStackUpdated() {
    val root = activity.isTopLevel()
    val target = if (root) 0f else 1f
    // The animator always targets the new value from wherever the arrow currently is.
    PropertyAnimator(drawerArrow, ArrowProgressProperty.INSTANCE).apply {
      setFloatValues(target)
      setAutoCancel(false)
    }
    activity.getToolbar().setNavigationContentDescription(
        if (root) R.string.menu else R.string.abc_action_bar_up_description)
  }
}
