/*
 * Chooses which navigator, presenter and results loader the search screen uses, based on the
 * tablet10Land and tablet7Land resource booleans. Creating the drawer delegate is passed on to the
 * injected factory.
 */
package app.analytics.callback

import android.content.SharedPreferences
import app.core.BaseActivity
import app.core.MainNavigator
import app.analytics.Subscribable
import app.core.findFragment
import app.search.results.SearchResultsFragment2
import app.util.getActivityFragmentManager
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.search.SearchResultsFragment
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

/**
 * Creates the phone or tablet variants of the search screen delegates.
 */
internal class SearchDelegateFactory(
    private val prefs: SharedPreferences,
    private val drawerDelegateFactory: PresenterFactory) {

  internal fun createDrawerDelegate(activity: MainNavigator): SearchDrawerDelegate {
    return drawerDelegateFactory.create(activity)
  }

  internal fun createConnectionDetailsDelegate(activity: BaseActivity): BaseSearchNavigator {
    // tablet10Land gets the back-handler variant. Every other configuration gets the phone details
    // delegate.
    val delegate = when {
      activity.resources.getBoolean(R.bool.tablet10Land)
        -> SearchResultsBackHandler(activity)
      else -> ConnectionDetailsDelegate(activity)
    }

    return delegate
  }

  /**
   * @return The search results delegate matching the screen configuration.
   */
  internal fun createSearchResultsDelegate(
      frag: SearchResultsHostFragment): SearchResultsPresenter {
    // tablet10Land is checked first, so when both flags are true the map controller wins. Only
    // when neither flag is set is the phone SearchMenuController built, the one variant that needs
    // the preferences.
    val delegate = when {
      frag.requireContext().resources.getBoolean(R.bool.tablet10Land) -> SearchResultsMapController(frag)
      frag.requireContext().resources.getBoolean(R.bool.tablet7Land) -> SearchResultsCallbacks(frag)
      else -> {
        SearchMenuController(frag, prefs)
      }
    }
    return delegate
  }

  internal fun createResultsLoader(
      frag: SearchResultsFragment): Subscribable<ConnectionResult>? {

    // Stays null unless tablet10Land holds and a SearchResultsFragment2 is found through the
    // activity's fragment manager. In that case its selection manager is returned.
    var loader: Subscribable<ConnectionResult>? = null
    when {
      frag.requireContext().resources.getBoolean(R.bool.tablet10Land) -> {
        findFragment(SearchResultsFragment2, frag.getActivityFragmentManager())?.let {
          loader = it.selectionManager
        }
      }
    }

    return loader
  }
}
