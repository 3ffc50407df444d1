package app.analytics.callback

import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import app.core.BaseActivity
import app.deeplink.TransportIconRenderer
import app.search.results.FilterSortPrefs
import app.search.results.getBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.trello.navi.Event
import com.trello.navi.Listener
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

/**
 * Search results menu handling for phones.
 */
internal class SearchMenuController(frag: SearchResultsHostFragment,
    private val prefs: SharedPreferences) : SearchResultsPresenter(frag),
    SharedPreferences.OnSharedPreferenceChangeListener, BaseActivity.BackPressHandler {

  /**
   * Renders the filter icon for the enabled transport modes.
   */
  private val filterIconFactory = TransportIconRenderer(frag.requireContext())

  /**
   * The menu contents.
   */
  override var menu: Menu? = null

  /**
   * Sets up the filter bottom sheet.
   */
  private val bundleObserver2: Listener<Bundle> = BottomSheetStateObserver<Bundle>(this, frag)

  private val resetObserver: Listener<Void> = SearchResetObserver<Void>(this, frag)

  init {
    // Both observers are attached at construction: ACTIVITY_CREATED sets up the sheet and registers
    // this controller, and DESTROY_VIEW removes it.
    frag.addListener(Event.ACTIVITY_CREATED, bundleObserver2)
    frag.addListener(Event.DESTROY_VIEW, resetObserver)
  }

  /**
   * Keeps the menu and refreshes it whenever the preferences change.
   */
  override fun setupMenu(menu: Menu) {
    this.menu = menu
    // SharedPreferences holds listeners weakly, and registering the same listener twice adds it
    // only once.
    prefs.registerOnSharedPreferenceChangeListener(this)
    invalidateMenu()
  }

  /**
   * Collapses the bottom sheet unless it is already collapsed.
   *
   * @return `true` if the back press was consumed.
   */
  override fun handleBackPress(): Boolean {
    val bottomSheet = fragment.getBottomSheetBehavior()
    // Any non-collapsed state, including hidden, is collapsed and consumes the back press. With no
    // behavior the press passes on.
    if (bottomSheet != null && bottomSheet.state != BottomSheetBehavior.STATE_COLLAPSED) {
      bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
      return true
    }
    return false
  }

  /**
   * Refreshes the action item's states and the icon set.
   */
  override fun invalidateMenu() {
    // Preference changes can arrive after the fragment is detached, and requireContext below would
    // then throw.
    if (!fragment.isAdded) {
      return
    }
    // Nothing is updated until setupMenu has supplied a menu.
    val menu = menu ?: return
    FilterSortPrefs.FILTER_MENU_IDS.forEach {
      menu.findItem(it)?.isChecked = FilterSortPrefs.getFilterForMenuItem(prefs, it)
    }
    menu.findItem(R.id.menu_filter)?.let {
      // Unset keys default to bus on, train off and car off.
      val bus = prefs.getBoolean("filter_bus", true)
      val train = prefs.getBoolean("filter_train", false)
      val car = prefs.getBoolean("filter_car", false)
      it.setIcon(filterIconFactory.render(fragment.requireContext().resources, bus, train, car))
    }
  }

  /**
   * Refresh the menu options when the preferences change.
   */
  override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
    invalidateMenu()
  }

  /**
   * Always returns false; back presses are handled in handleBackPress.
   */
  override fun consumeBack(): Boolean {
    return false
  }
}
