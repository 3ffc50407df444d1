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
import app.analytics.callback.UiComponent
import app.cache.SavedConnectionStore
import app.core.AppComponent
import app.core.MainNavigator
import app.core.ReloadSearchRunnable
import app.deeplink.handleIntent
import app.module.network.request.parseSearchArgs
import app.newsearch.NewSearchFragment
import app.search.recent.RecentSearchStore
import app.util.clearBackStack
import app.util.componentProperty
import app.util.getSupportFragmentManager
import app.util.openObjectInput
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import d.d.a.a.h.d.L
import d.d.a.a.h.d.P
import d.d.a.a.h.d.Q
import d.d.a.a.h.d.U
import d.d.a.a.h.d.aa
import app.map.api.e_2
import d.d.a.a.m.g_2
import d.d.a.a.m.h_2
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.model.events.ConnectionSummaryEvent
import de.talsavel.android.model.events.OutInboundProgressEvent
import de.talsavel.android.model.events.ShowDateAssistantEvent
import de.talsavel.android.model.events.ShowStationSearchEvent
import de.talsavel.android.model.events.ShowToAssistantEvent
import de.talsavel.android.model.events.StartSearchEvent
import de.raumobil.android.talsavel.R
import thread.parking.J
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : MainNavigator() {

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getRequestCode(): Long = 13L

    private val bus: Bus by componentProperty()

    lateinit var flagsHelper: FeatureFlags

    lateinit var upgradeManager: TransportPreferences

    lateinit var cleanupManager: SavedConnectionCleaner

    lateinit var configHelper: RemoteConfigHolder

    lateinit var recentsHelper: RecentSearchStore

    lateinit var navigationDelegate: UiComponent

    /**
     * Only request code 13 with result code 17 triggers a reload; 13 is also the value
     * getRequestCode returns. Every other pair goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 13 && resultCode == 17) {
            // Posting defers the reload until after onActivityResult returns, instead of running
            // it inside the callback.
            handler.post(ReloadSearchRunnable(this))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are assigned before super.onCreate, so they are already initialized while
        // super.onCreate runs.
        val applicationComponent = MyApplication.applicationComponent as AppComponent
        analyticsHelper = applicationComponent.handlerProvider.get()
        handler = applicationComponent.appModule.provideMessageHandler()
        uiModuleComponent = applicationComponent.imageRequestProvider.get()
        upgradeManager = TransportPreferences(
            applicationComponent.providePreferences(),
            applicationComponent.permissionModule,
            SavedConnectionStore(
                applicationComponent.contextProvider.get(),
                applicationComponent.jsonFactoryProvider.get()
            ),
            applicationComponent.filterRepositoryProvider.get(),
            applicationComponent.contextProvider.get()
        )
        cleanupManager = SavedConnectionCleaner(
            applicationComponent.providePreferences(),
            applicationComponent.featureFlagProvider.get()
        )
        configHelper = applicationComponent.sessionStoreProvider.get()
        flagsHelper = applicationComponent.filterRepositoryProvider.get()
        recentsHelper = applicationComponent.createAnalyticsTracker()
        super.onCreate(savedInstanceState)
        val navigator = uiModuleComponent.createNavigationDelegate(this)
        navigator.setup()
        navigationDelegate = navigator
        e_2.a(this)
        // Migrations, intent handling and cleanup run only on a fresh start, not when the activity
        // is recreated from saved state.
        if (savedInstanceState == null) {
            with(upgradeManager) {
                // -1 means no version was ever stored, so a first run passes every "< n" check
                // below.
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
                        for (file in dir.listFiles()!!) {
                            // Files already ending in .json are skipped, so they are neither
                            // converted again nor deleted. A name without a dot yields "" and
                            // counts as old format.
                            if (file.name.substringAfterLast('.', "") == "json") continue
                            try {
                                val result = file.openObjectInput().use { (it.readObject() as ConnectionResult) }
                                // The copy keeps the full old name, e.g. "abc" becomes "abc.json",
                                // which the extension check above then skips.
                                writeResult(File("${file.absolutePath}.json"), result)
                            } catch (e: Exception) {
                                // Nicht lesbare Dateien ignorieren, die Datei wird danach sowieso gelöscht.
                            }
                            // The original is deleted even when reading or writing failed, so an
                            // unreadable file is dropped rather than retried.
                            file.delete()
                        }
                    }
                }
                // Vor Version 477: Standardfilter anhand der Gerätesprache setzen, falls noch keiner gespeichert ist
                if (installedVersion < 477) {
                    if (!prefs.contains("defaultFilterPreference")) {
                        // The language is read here and passed in, so the launched coroutine does
                        // not read the configuration itself.
                        val locale = context.resources.configuration.locale.language
                        GlobalScope.launch(J.a()) { migrateDefaultFilter(locale) }
                    }
                }
                // The version is stored right away, without waiting for the launched filter
                // migration. The next start skips every block above.
                with(prefs.edit()) {
                    putInt("last_upgrade_version", 591)
                    apply()
                }
            }
            intent?.let { handleIntent(this, it) }
            cleanupManager.cleanupOldConnections()
        }

        // Remote Config abrufen (Cache-Dauer 12 Stunden) und das Ergebnis an den ConfigFetchListener geben
        val remoteConfig = configHelper.remoteConfig
        if (remoteConfig != null) {
            val api = aa(remoteConfig.f)
            val taskSource = g_2<Void>()
            // The read lock is held only while the request is built and sent. The finally block
            // releases it even if a step throws.
            remoteConfig.h.readLock().lock()
            try {
                val request = Q()
                // 12 * 60 * 60 = 43200 seconds.
                request.a = 12 * 60 * 60L
                val app = remoteConfig.g
                if (app != null) {
                    app.c()
                    request.f = app.k.b
                }
                if (remoteConfig.e.d) {
                    if (request.b == null) {
                        // The map is created only when the developer flag needs it.
                        request.b = HashMap()
                    }
                    request.b.put("_rcn_developer", "true")
                }
                request.c = 10300
                val lastInternalFetch = remoteConfig.c
                if (lastInternalFetch != null && lastInternalFetch.b != -1L) {
                    val elapsed = System.currentTimeMillis() - remoteConfig.c.b
                    val seconds = TimeUnit.SECONDS.convert(elapsed, TimeUnit.MILLISECONDS)
                    // Elapsed seconds are capped to fit an Int, e.g. 3000000000 s becomes
                    // Int.MAX_VALUE (2147483647).
                    request.e = if (seconds < 2147483647L) seconds.toInt() else Int.MAX_VALUE
                }
                val lastExternalFetch = remoteConfig.b
                if (lastExternalFetch != null && lastExternalFetch.b != -1L) {
                    val elapsed = System.currentTimeMillis() - remoteConfig.b.b
                    val seconds = TimeUnit.SECONDS.convert(elapsed, TimeUnit.MILLISECONDS)
                    request.d = if (seconds < 2147483647L) seconds.toInt() else Int.MAX_VALUE
                }
                val params = P(request, null)
                val service = L.d as U
                service.a(api.g, params).a(d.d.b.i.b_2(remoteConfig, taskSource))
            } finally {
                remoteConfig.h.readLock().unlock()
            }
            // The listener is attached after the lock is released. The safe call skips it when
            // nothing is there.
            taskSource.a?.a(h_2.a, ConfigFetchListener(configHelper))
        }

        // This runs on every onCreate, including recreation from saved state.
        flagsHelper.store.refresh()
    }

    override fun createFragment() = NewSearchFragment()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleIntent(this, it) }
    }

    /**
     * Every handler below casts navigationDelegate, so a delegate that is not a
     * BaseSearchNavigator throws ClassCastException.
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

    override fun navigateToRoot() {
        clearBackStack(this)
    }

    fun handleUri(uri: Uri) {
        try {
            // The back stack is cleared before parsing, so even a URI that fails to parse leaves
            // it empty.
            clearBackStack(this)
            val args = parseSearchArgs(uri)
            // The search is recorded before it starts. An IllegalArgumentException skips both
            // steps without any message.
            recentsHelper.recordSearch(args.from, args.to)
            onNewSearch(StartSearchEvent(args))
        } catch (ignored: IllegalArgumentException) {
        }
    }

    fun showSearchFragment(from: String?, to: String?) {
        clearBackStack(this)
        val fragment: Fragment = NewSearchFragment()
        fragment.arguments = Bundle().apply {
            // Only the first letter is uppercased, e.g. "berlin" becomes "Berlin". A null argument
            // is stored as null.
            putString("from", from?.capitalize())
            putString("to", to?.capitalize())
        }
        val transaction = getSupportFragmentManager(this).a()
        val record = transaction as b.l.a.a_2
        record.a(R.id.layoutContent1, fragment, null)
        record.a(false)
    }
}
