/*
 * Runs the app's main screen. onCreate takes its collaborators from the application component. On
 * a fresh start it also applies one-off preference and cache migrations keyed on the stored
 * last_upgrade_version, handles the launch intent and prunes saved connections. It then fetches
 * remote config and subscribes to feature flags. The @Subscribe handlers forward search-related
 * events to navigationDelegate, which each casts to BaseSearchNavigator. Later deep links go
 * through onNewIntent, and showSearchResults and showSearchFragment both clear the back stack
 * before they start a search or show a fresh search form.
 */
package de.talsavel.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import app.analytics.ConfigFetchListener
import app.analytics.FeatureFlags
import app.analytics.RemoteConfigHolder
import app.analytics.SavedConnectionCleaner
import app.analytics.TransportPreferences
import app.analytics.callback.BaseSearchNavigator
import app.analytics.callback.ConnectionResultsOwner
import app.cache.SavedConnectionRepository
import app.core.AppComponent
import app.core.MainNavigator
import app.core.ReloadSearchRunnable
import app.deeplink.handleIntent
import app.module.network.request.parseSearchArgs
import app.newsearch.NewSearchFragment
import app.search.recent.RecentSearchStore
import app.util.eventBusProperty
import app.util.openObjectInput
import app.util.popActivityBackStack
import com.google.android.gms.maps.MapsInitializer
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.model.events.ConnectionSummaryEvent
import de.talsavel.android.model.events.OutInboundProgressEvent
import de.talsavel.android.model.events.ShowDateAssistantEvent
import de.talsavel.android.model.events.ShowStationSearchEvent
import de.talsavel.android.model.events.ShowToAssistantEvent
import de.talsavel.android.model.events.StartSearchEvent
import de.raumobil.android.talsavel.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : MainNavigator() {

    override val layoutResId: Int = R.layout.activity_main

    override val activityId: Long = 13L

    val bus: Bus by eventBusProperty()

    lateinit var flagsHelper: FeatureFlags

    lateinit var upgradeManager: TransportPreferences

    lateinit var cleanupManager: SavedConnectionCleaner

    lateinit var configHelper: RemoteConfigHolder

    lateinit var recentsHelper: RecentSearchStore

    /**
     * Assigned from dataSource.createConnectionDetailsDelegate in onCreate; any event handler that
     * reads it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var navigationDelegate: ConnectionResultsOwner

    /**
     * Only request code 13 with result code 17 triggers a reload; 13 is also the value
     * activityId returns. Every other pair goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 13 && resultCode == 17) {
            handler.post(ReloadSearchRunnable(this))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are assigned before super.onCreate, so they are already set while the base
        // class's onCreate runs.
        val applicationComponent = MyApplication.component as AppComponent
        analyticsHelper = applicationComponent.analyticsTrackerProvider.get()
        handler = applicationComponent.clientModule.createHandler()
        dataSource = applicationComponent.searchDelegateFactoryProvider.get()
        upgradeManager = TransportPreferences(
            applicationComponent.providePreferences(),
            applicationComponent.permissionModule,
            SavedConnectionRepository(
                applicationComponent.contextProvider.get(),
                applicationComponent.jsonFactoryProvider.get()
            ),
            applicationComponent.featureFlagsProvider.get(),
            applicationComponent.contextProvider.get()
        )
        cleanupManager = SavedConnectionCleaner(
            applicationComponent.providePreferences(),
            applicationComponent.savedConnectionRepositoryProvider.get()
        )
        configHelper = applicationComponent.remoteConfigHolderProvider.get()
        flagsHelper = applicationComponent.featureFlagsProvider.get()
        recentsHelper = applicationComponent.createRecentSearchStore()
        super.onCreate(savedInstanceState)
        // The navigator is built only after super.onCreate, and its menu is refreshed before it is
        // published as navigationDelegate.
        val navigator = dataSource.createConnectionDetailsDelegate(this)
        navigator.refreshMenu()
        navigationDelegate = navigator
        MapsInitializer.initialize(this)
        // Migrations, intent handling and cleanup run only on a fresh start. A recreation with
        // saved state skips them, and later intents arrive via onNewIntent instead.
        if (savedInstanceState == null) {
            with(upgradeManager) {
                // When no version was ever stored this is -1, which is below every threshold, so a
                // first install runs all the blocks.
                val installedVersion = prefs.getInt("last_upgrade_version", -1)
                // Vor Version 82: Cache-Datei der Autovervollständigung löschen
                if (installedVersion < 82) {
                    val file = autoCompleteV1Cache.get().cacheFile()
                    if (file.exists()) file.delete()
                }
                // Vor Version 209: wenn schon ein rate_date gesetzt ist, gilt der Bewertungsdialog als einmal gezeigt
                if (installedVersion < 209 && prefs.getLong("rate_date", 0) != 0L &&
                        prefs.getInt("rate_shown_count", 0) == 0) {
                    val editor = prefs.edit()
                    editor.putInt("rate_shown_count", 1)
                    editor.apply()
                }

                // Vor Version 268: serialisierte ConnectionResult-Dateien ins JSON-Format umwandeln
                // und die alten Dateien löschen.
                if (installedVersion < 268) {
                    with(savedConnectionPersistence) {
                        // listFiles returns a snapshot array, so the .json files written inside
                        // this loop are not visited again.
                        for (file in dir.listFiles()!!) {
                            // A name without a dot gives an empty extension and is still
                            // converted; for example abc.ser is written to abc.ser.json and
                            // abc.ser is then deleted.
                            if (file.name.substringAfterLast('.', "") == "json") continue
                            try {
                                val result = file.openObjectInput().use { (it.readObject() as ConnectionResult) }
                                writeResult(File("${file.absolutePath}.json"), result)
                            } catch (e: Exception) {
                                // Nicht lesbare Dateien ignorieren, die Datei wird danach sowieso gelöscht.
                            }
                            file.delete()
                        }
                    }
                }
                // Vor Version 477: Standardfilter anhand der Gerätesprache setzen, falls noch keiner gespeichert ist
                if (installedVersion < 477) {
                    if (!prefs.contains("defaultFilterPreference")) {
                        // Only the language code is passed on, for example de on a German device.
                        val locale = context.resources.configuration.locale.language
                        // The coroutine is not awaited, so last_upgrade_version below may be
                        // written before the default filters are saved.
                        GlobalScope.launch(Dispatchers.Default) { saveDefaultFilters(locale) }
                    }
                }
                with(prefs.edit()) {
                    // 591 is above every threshold checked above, so later launches skip all the
                    // migration blocks.
                    putInt("last_upgrade_version", 591)
                    apply()
                }
            }
            intent?.let { handleIntent(it) }
            // Runs after the launch intent is handled, and likewise only on a fresh start.
            cleanupManager.cleanupOldConnections()
        }

        // Remote Config abrufen (Cache-Dauer 12 Stunden) und das Ergebnis an den ConfigFetchListener geben
        val remoteConfig = configHelper.remoteConfig
        // When remoteConfig is null, nothing is fetched and no ConfigFetchListener is attached.
        if (remoteConfig != null) {
            remoteConfig.fetch(12 * 60 * 60L).addOnSuccessListener(ConfigFetchListener(configHelper))
        }

        // Unlike the block above, this runs on every onCreate, including recreations with saved
        // state.
        flagsHelper.flagsFlow.subscribe()
    }

    /**
     * Each read of this property creates a new NewSearchFragment.
     */
    override val startFragment get() = NewSearchFragment()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // Returning true lets the inflated main menu be shown.
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleIntent(it) }
    }

    /**
     * Every handler below casts navigationDelegate to BaseSearchNavigator; a delegate of any other
     * type makes the cast throw ClassCastException.
     */
    @Subscribe
    fun onNewSearch(event: StartSearchEvent) {
        (navigationDelegate as BaseSearchNavigator).startSearch(event)
    }

    @Subscribe
    fun onOutInboundProgress(event: OutInboundProgressEvent) {
        (navigationDelegate as BaseSearchNavigator).showOutInboundProgress(event)
    }

    @Subscribe
    fun onShowAssistantDate(event: ShowDateAssistantEvent) {
        (navigationDelegate as BaseSearchNavigator).showDateAssistant(event)
    }

    @Subscribe
    fun onShowAssistantTo(event: ShowToAssistantEvent) {
        (navigationDelegate as BaseSearchNavigator).showToAssistant(event)
    }

    @Subscribe
    fun onShowConnectionDetails(event: ConnectionClickEvent) {
        (navigationDelegate as BaseSearchNavigator).openConnectionDetails(event)
    }

    @Subscribe
    fun onShowStationSearch(event: ShowStationSearchEvent) {
        (navigationDelegate as BaseSearchNavigator).showStationSearch(event)
    }

    @Subscribe
    fun onSummaryEvent(event: ConnectionSummaryEvent) {
        (navigationDelegate as BaseSearchNavigator).showConnectionSummary(event)
    }

    override fun clearBackStack() {
        popActivityBackStack()
    }

    /**
     * clearBackStack runs before parsing, so the back stack is emptied even when parseSearchArgs
     * throws IllegalArgumentException and the search is silently dropped.
     */
    fun showSearchResults(uri: Uri) {
        try {
            clearBackStack()
            val args = parseSearchArgs(uri)
            // The search is recorded in recents before it starts, and onNewSearch is called
            // directly rather than through the bus.
            recentsHelper.recordSearch(args.from, args.to)
            onNewSearch(StartSearchEvent(args))
        } catch (ignored: IllegalArgumentException) {
        }
    }

    fun showSearchFragment(from: String?, to: String?) {
        clearBackStack()
        val fragment: Fragment = NewSearchFragment()
        fragment.arguments = Bundle().apply {
            // capitalize upper-cases only the first character, so berlin becomes Berlin; a null
            // value stays null.
            putString("from", from?.capitalize())
            putString("to", to?.capitalize())
        }
        // Replaces whatever fragment currently sits in layoutContent1.
        supportFragmentManager.beginTransaction().replace(R.id.layoutContent1, fragment).commit()
    }
}
