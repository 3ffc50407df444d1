/*
 * Hosts the saved-connections list and, on ten-inch landscape tablets, a details pane beside it,
 * and tracks which saved connection is selected. Click, removal and price-refresh bus events,
 * together with back-stack changes, feed selectConnection, which passes each changed connection to
 * subscribed listeners; listeners call test to ask whether an item is the selected one. The
 * selection is kept in the saved-state bundle across recreation. On a tablet, recreation reopens
 * the details when the restored pane shows another connection; other layouts clear the back stack.
 */
package de.talsavel.android.saved

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import de.talsavel.android.MainActivity
import de.talsavel.android.MyApplication
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.PriceRefreshCompletedEvent
import de.talsavel.android.model.events.SavedConnectionClickEvent
import de.talsavel.android.model.events.SavedConnectionRemoveEvent
import de.talsavel.android.model.saved.SavedConnection
import de.raumobil.android.talsavel.R
import app.core.ActivityMembersInjector
import app.core.AppComponent
import app.core.BaseFragment
import app.core.MainNavigator
import app.core.SettingsMembersInjector
import app.core.getOrAddFragment
import app.analytics.Listener
import app.analytics.SearchUrls
import app.analytics.Subscribable
import app.analytics.callback.BaseSearchNavigator
import app.saved.SavedConnectionFragment
import app.saved.SavedConnectionManager
import app.saved.SavedConnectionRepository
import app.saved.SavedConnectionsFragment
import app.saved.search.toSearchArgs
import app.util.eventBusProperty
import app.util.fm
import app.util.newWeakSet
import app.util.popActivityBackStack
import app.util.popAllBackStack
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SavedConnectionsActivity: MainNavigator(), Subscribable<SavedConnection> {

    private val bus: Bus by eventBusProperty()

    lateinit var savedConnectionManager: SavedConnectionManager

    private lateinit var navigationDelegate: BaseSearchNavigator

    /**
     * The current selection, or null when no details are shown; test compares against it, and
     * onOptionsItemSelected uses it for repeating a search.
     */
    private var selectedConnection: SavedConnection? = null

    override val layoutResId: Int
        get() = R.layout.activity_saved_connections

    override val activityId: Long
        get() = 11234

    override val startFragment: SavedConnectionsFragment
        get() = SavedConnectionsFragment()

    private val listeners: MutableSet<Listener<in SavedConnection>> = newWeakSet()

    /**
     * Is this activity only in the ten-inch landscape layout, where list and details share the
     * screen, and null otherwise.
     */
    val tabletActivity: SavedConnectionsActivity?
        get() = if (isTablet10Land) this else null

    val isTablet10Land: Boolean
        get() = resources.getBoolean(R.bool.tablet10Land)

    override val isListFragmentShown: Boolean
        get() = fm.findFragmentById(R.id.layoutContent1) is SavedConnectionsFragment

    // Notifies listeners about both the previously and the newly selected connection
    fun selectConnection(connection: SavedConnection?) {
        val previousConnection = selectedConnection
        // Re-selecting the same connection notifies nobody. Switching from A to B notifies
        // listeners of A, then B. Clearing to null notifies only A.
        if (connection != previousConnection) {
            selectedConnection = connection
            listOfNotNull(previousConnection, selectedConnection).forEach { changed ->
                listeners.forEach { it.accept(changed) }
            }
        }
    }

    override fun subscribe(listener: Listener<in SavedConnection>) {
        listeners += listener
    }

    public override fun onBackStackChanged() {
        (fm.findFragmentById(R.id.layoutContent1) as? BaseFragment)?.run {
            setTitle(getTitle(this@SavedConnectionsActivity))
        }
        // With an empty back stack no details are open, so the selection is cleared; otherwise the
        // details pane is checked first, then the main content slot where single-pane layouts
        // place the details.
        val detailsFragment = if (fm.backStackEntryCount > 0)
            (fm.findFragmentById(R.id.layoutContentDetails) ?: fm.findFragmentById(R.id.layoutContent1)) as? ConnectionDetailsFragment2
        else
            null
        selectConnection(detailsFragment?.savedConnection)
    }

    @Subscribe
    fun onConnectionClick(event: SavedConnectionClickEvent) {
        navigationDelegate.openSavedConnection(event)
        selectConnection(event.savedConnection)
    }

    /**
     * Matching is by id, so another instance of the selected connection with the same id also
     * counts as selected.
     */
    override fun test(item: SavedConnection): Boolean {
        return selectedConnection?.id == item.id
    }

    @Subscribe
    fun onConnectionRemoved(event: SavedConnectionRemoveEvent) {
        // Only when the removed connection is the one shown in a details fragment are the details
        // closed and the selection cleared.
        if (fm.fragments.any { it is ConnectionDetailsFragment2 && it.savedConnection == event.savedConnection }) {
            fm.popAllBackStack()
            selectConnection(null)
        }
    }

    public override fun onCreate(b: Bundle?) {
        (MyApplication.component as AppComponent).run {
            // Injection runs before super.onCreate so the injected members exist before the base
            // class uses them.
            ActivityMembersInjector.injectHandler(this@SavedConnectionsActivity, clientModule.createHandler())
            ActivityMembersInjector.injectQueue(this@SavedConnectionsActivity, analyticsTrackerProvider.get())
            SettingsMembersInjector.injectDataSource(this@SavedConnectionsActivity, searchDelegateFactoryProvider.get())
            savedConnectionManager = savedConnectionRepositoryProvider.get()
        }

        super.onCreate(b)

        // dataSource is read only after super.onCreate has run.
        navigationDelegate = dataSource.createConnectionDetailsDelegate(this)

        selectedConnection = b?.getSerializable(SELECTED_CONNECTION_KEY) as? SavedConnection

        if (isTablet10Land) {
            val detailsFragment = fm.findFragmentById(R.id.layoutContentDetails) as? ConnectionDetailsFragment2
            // Ids are compared because the restored connection and the one in the restored
            // fragment come from separate deserializations.
            if (selectedConnection?.id != detailsFragment?.savedConnection?.id) {
                popActivityBackStack()
                // Reopen the details of the restored selection once its result is loaded
                selectedConnection?.let { savedConnection ->
                    doAsync {
                        // Loading the result runs off the main thread; if it yields null, the
                        // details are not reopened and the cleared back stack is left as it is.
                        val result = (savedConnectionManager as SavedConnectionRepository).toConnectionResult(savedConnection)
                        if (result != null) {
                            uiThread {
                                onConnectionClick(SavedConnectionClickEvent(savedConnection, result))
                            }
                        }
                    }
                }
            }
        } else {
            // Outside the tablet layout the back stack is always cleared on creation, so the list
            // is shown first.
            popActivityBackStack()
        }

        getOrAddFragment(SavedConnectionFragment, this)
    }

    override fun clearBackStack() {
        popActivityBackStack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item is consumed even when nothing is selected; in that case no activity is started.
        return if (item.itemId == R.id.menu_repeat_search) {
            selectedConnection?.run {
                // Turns the selected connection into search arguments and opens them as a search
                // URI in MainActivity.
                startActivity(Intent(Intent.ACTION_VIEW, SearchUrls.buildSearchUri(this@SavedConnectionsActivity, this.toSearchArgs()), this@SavedConnectionsActivity, MainActivity::class.java))
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)
        out?.run {
            // Stored under SELECTED_CONNECTION_KEY so onCreate can restore the selection.
            putSerializable(SELECTED_CONNECTION_KEY, selectedConnection)
        }
    }

    @Subscribe
    fun onSavedConnectionChanged(e: PriceRefreshCompletedEvent) {
        // Every listener receives the refreshed connection, selected or not, so its shown price
        // can update.
        listeners.forEach { it.accept(e.savedConnection) }
    }

    companion object {
        private const val SELECTED_CONNECTION_KEY = "selectedConnection"
    }
}
