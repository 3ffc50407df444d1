/*
 * Ties a SearchResultsHostFragment's lifecycle to back-press handling. Construction adds listeners
 * that register backHandler when the activity is created and unregister it when the view is
 * destroyed. The map menu item is shown only when a context exists and Play Services are
 * available.
 */
package app.analytics.callback

import android.os.Bundle
import android.view.Menu
import app.util.isPlayServicesAvailable
import com.trello.navi.Event
import com.trello.navi.Listener
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

abstract class SearchResultsPresenter(val fragment: SearchResultsHostFragment) : SearchMenuHolder {

    override fun invalidateMenu() {}

    override fun setupMenu(menu: Menu) {}

    override fun updateMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.menu_map)
        menuItem.setVisible(fragment.context?.let { it.isPlayServicesAvailable() } ?: false)
    }

    /**
     * Property initializers run in declaration order, so the handler and both observers exist
     * before init attaches the listeners.
     */
    val backHandler = BackPressHandlerImpl(this)

    val bundleObserver: Listener<Bundle> = DeepLinkObserver(this)
    val voidObserver: Listener<Void> = ErrorObserver(this)


    init {
        fragment.addListener(Event.ACTIVITY_CREATED, bundleObserver)
        fragment.addListener(Event.DESTROY_VIEW, voidObserver)
    }
}
